/*
 * Checks that Blowfish's static encrypt and decrypt give back each of four different messages
 * while four pool threads run 200 round trips each at the same time.
 */
package com.novell.ondemand.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/** Messages encrypted and decrypted by several threads at once each come back as they were. */
public class BlowfishTest {
    @Test
    public void threadsEncryptAndDecryptAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<String>> results = new ArrayList<Future<String>>();
            for (int t = 0; t < 4; t++) {
                final String text = "message " + t + " of four, sent at once";
                results.add(pool.submit(() -> {
                    for (int i = 0; i < 200; i++) {
                        String back = Blowfish.decrypt(Blowfish.encrypt(text.getBytes()));
                        // Returning the first differing result ends that thread's loop early, and
                        // the assertion then shows what decrypt actually produced.
                        if (!back.equals(text)) return back;
                    }
                    return text;
                }));
            }
            // get waits for each task in order; an exception thrown inside a task comes back here
            // wrapped in an ExecutionException.
            for (int t = 0; t < 4; t++)
                assertEquals("message " + t + " of four, sent at once", results.get(t).get());
        } finally {
            // Runs whether or not an assertion fails, so the pool's threads do not outlive the
            // test.
            pool.shutdownNow();
        }
    }
}
