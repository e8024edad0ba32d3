/*
 * Hands an attachment to javax.mail as a data source: the bytes of a stream, read at once, with
 * their content type. A read error ends the data where it occurred.
 */
package com.novell.nps.gadgets.webmail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource implements DataSource
{
	private ByteArrayOutputStream m_data = new ByteArrayOutputStream();
	private String m_type;

	public ByteArrayDataSource(InputStream is, String type)
	{
		m_type = type;
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = is.read(buffer)) > 0; )
				m_data.write(buffer, 0, n);
		} catch (IOException e)
		{
		}
	}

	public InputStream getInputStream()
	{
		return new ByteArrayInputStream(m_data.toByteArray());
	}

	public OutputStream getOutputStream() throws IOException
	{
		throw new IOException("read-only data source");
	}

	public String getContentType()
	{
		return m_type;
	}

	public String getName()
	{
		return "ByteArrayDataSource";
	}
}
