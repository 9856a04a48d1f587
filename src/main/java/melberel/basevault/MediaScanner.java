/*
 * Wraps a MediaScannerConnection that starts connecting as soon as the object is built. Both flags
 * change only in the scanner's callbacks, so callers poll isConnected before scanFile and
 * isScanCompleted after it. A scanFile call made before onMediaScannerConnected has fired is
 * dropped without notice.
 */
package melberel.basevault;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanner 
		implements MediaScannerConnection.MediaScannerConnectionClient
{
	private boolean scanCompleted = false;
	private Context context;
	private MediaScannerConnection connection;
	private boolean connected = false;
	
	public MediaScanner(final Context context)
	{
		this.context = context;
		connection = new MediaScannerConnection(this.context, this);
		connection.connect();
	}
	
	public final void scanFile(
			final String filename,
			final String mimeType)
	{
		if (connected)
		{
			// the next line must be before scanfile,
			// because it is possible that if scanFile()
			// finishes too fast that onscancompleted()
			// has already been called.
			this.scanCompleted = false;
			connection.scanFile(filename, mimeType);
		}
	}

	public final boolean isConnected()
	{
		return connected;
	}
	
	public final boolean isScanCompleted()
	{
		return scanCompleted;
	}
	
	/**
	 * Call this last: it closes the connection and drops the context reference.
	 */
	public final void disconnect()
	{
		connection.disconnect();
		context = null;
	}
	
	@Override
	public final void onMediaScannerConnected() 
	{
		connected = true;
	}

	@Override
	public final void onScanCompleted(final String path, final Uri uri) 
	{
		scanCompleted = true;
	}
}
