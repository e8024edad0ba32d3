/*
 * Walks a list of object names through a CallsService taken from the session stored in the
 * environment, keeping one name of lookahead. The constructor begins the scan and fetches the
 * first name. Each later nextElement() returns the name fetched on the previous step and fetches
 * the next. The end is signalled by the NO_MORE_ENTRIES code, and close() ends the scan once.
 */
package com.novell.service.nw;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.session.Session;
import com.novell.service.session.xplat.CallsService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

class SLPNamesEnumerator implements Enumeration {

	/** 名前の結果が無い場合のエラー */
	public static final int NO_MORE_ENTRIES = 0x8866;

	/** CallsServiceを呼ぶための変数 */
	private CallsService service;
 	/** 次の要素が残っているかを示す変数 */
	private boolean more;
	/** 情報獲得のためにgetObjectNamesBeginA()に渡す変数 */
	private com.novell.java.lang.IntegerBuffer handle;
	/** 情報に渡すための変数 */
	private com.novell.java.lang.IntegerBuffer  bufLen;
	/** 情報を保持するための変数 */
	private StringBuffer   buf;
	/** オブジェクトの名前を含む変数 */
	private String name, oldName;
	/**
	 * This is set as soon as the scan has begun. close() ends
	 * the scan only while it is true, so a second close, or the finalizer after close, does
	 * nothing.
	 */
	private boolean open;

	/**
	 * 初期化、列挙をオープンするNovell抽象インターフェースを実行する
	 */
    public SLPNamesEnumerator(int flags, Hashtable environment)
    {
    	this.handle = new com.novell.java.lang.IntegerBuffer();
    	this.bufLen = new com.novell.java.lang.IntegerBuffer(512);
    	this.buf = new StringBuffer();
    	try {
    		this.service = (CallsService)((Session)environment.get("java.naming.session")
    					).getService("com.novell.service.session.xplat.CallsService.4461766964");
    		service.getObjectNamesBeginA(flags, handle);
    		open = true;
    		more = true;
    		// Primes the lookahead; the returned value is null and is discarded.
    		nextElement();
    	}
    	catch(Exception e) {
    		close();
    		throw NSIExceptionBuilder.build(e);
    	}
    }

    protected void finalize() throws Throwable {
    	close();
    }

    /**
     * 列挙を閉じるNovell抽象インターフェースを実行する
     */
    public void close() {
    	if(open) {
    		service.getObjectNamesEndA(handle);
    		open = false;
    	}
    }

    /**
     * 列挙にまだ要素が残っているかを確認する
     *
     * @return 要素が残っていれば @true
     */
    public boolean hasMoreElements()
    {
        return more;
    }

    /**
     * 列挙の次の要素を返す
     *
     * @return 名前の次の要素の列挙
     * @exception NoSuchElementException 要素が残っていない場合
     * @exception NSIException 次の名前の取得に失敗した場合
     */
    public Object nextElement()
    {
        if (!more) {
            throw new NoSuchElementException();
        }
        // The returned name is the one fetched on the previous call. For example, after A and B,
        // the call that meets the end code returns B and clears more.
        oldName = name;
		try {
	    	service.getObjectNamesNextA(
	    		handle, bufLen, buf);
	    	name = buf.toString();
		}
		catch(NSIException e) {
			more = false;
			// Any other code also leaves more false before being rethrown, so the enumeration ends
			// either way.
			if(e.getCCode() != NO_MORE_ENTRIES) {
				throw e;
			}
		}
        return oldName;
    }
}
