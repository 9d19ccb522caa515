/*
 * Keeps long-lived HTTP POST connections open for a nick and a position, and forwards each JSON
 * block that the server wraps as callback(...); to the Messenger handed over at bind time. onBind
 * stores the Messenger. startReceiveNearbyInvites starts one InvitesThread per call and keeps it
 * in a shared list guarded by synchronizing on that list. Each thread connects, reads blocks until
 * the stream ends or it is canceled, reconnects after an error with a growing delay, and on exit
 * sends a final message and removes itself from the list. stopReceiveNearbyInvites only sets each
 * thread's cancel flag, and the threads see it at their next check.
 */
package br.com.obnelia.batepapo.model.business.geolocation;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import br.com.obnelia.batepapo.ChatUOLApplication;
import br.com.obnelia.batepapo.bean.ErrorMessage;
import br.com.obnelia.batepapo.bean.geolocation.NearbyInviteBean;
import br.com.obnelia.batepapo.model.business.room.KickException;
import br.com.obnelia.batepapo.utils.DeviceInfo;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsTrace;
import br.com.obnelia.tools.communication.CommunicationException;
import br.com.obnelia.tools.communication.HttpException;
import br.com.obnelia.tools.communication.RequestHelper;
import br.com.obnelia.tools.communication.bean.RequestResponseBean;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NearbyInvitesService extends Service {

	private static final String LOG_TAG = NearbyInvitesService.class.getSimpleName();

	public static final String EXTRA_MESSENGER = "br.com.obnelia.batepapo.model.business.geolocation.EXTRA_MESSENGER";
	public static final String EXTRA_MESSAGE_CONTENT = "br.com.obnelia.batepapo.model.business.geolocation.EXTRA_MESSAGE_CONTENT";

	private final IBinder mBinder = new LocalBinder();

	private Messenger mMessenger;

	private List<InvitesThread> mInvitesThreadList = new ArrayList<InvitesThread>();

	/**
	 * The client receives ordinal() of these constants as Message.what, so reordering them or
	 * inserting one before the end changes the codes the client sees.
	 */
	public enum MessageType {
		MESSAGE_RECEIVE_INVITES, MESSAGE_RECEIVE_INVITES_FAILED, MESSAGE_STOP_RECEIVE_INVITES, MESSAGE_JSON_BLOCK
	}

    /**
     * Caps the retry sleep: the sleep is cut so that lastMessageServerTime's millis plus the sleep
     * do not pass this value.
     */
    private static final Long TIME_THRESHOLD = 290000L; // 290 seconds
    /**
     * Retry delay in ms, indexed by the retry count; counts past the last index use 10000. Counts
     * 0, 1, 2 and 3 or more sleep 0, 1000, 5000 and 10000 ms.
     */
    private static final Long[] TIME_SCALE = new Long[] {
        0L, //now
        1000L, //1 second
        5000L, //5 seconds
        10000L //10 seconds
    };

    @Override
	public IBinder onBind(Intent intent) {
		// The Messenger is replaced on each bind that carries extras; a bind without extras keeps
		// the previous one, which may be null, and then sendMessage drops every message.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mMessenger = (Messenger) extras.get(NearbyInvitesService.EXTRA_MESSENGER);
		}

		return mBinder;
	}

	/*
	 * Class for clients to access.
	 */
	public final class LocalBinder extends Binder {
		final NearbyInvitesService getService() {
			return NearbyInvitesService.this;
		}
	}

	/**
	 * Each call adds another concurrent connection, with no check for one already running. The
	 * thread is started while the lock is held, and its own removal at exit takes the same lock,
	 * so it cannot remove itself before it has been added.
	 */
	public void startReceiveNearbyInvites(String nick, String latitude, String longitude, String urlReceiveInvites) {
		InvitesThread invitesThread = new InvitesThread(nick, latitude, longitude, urlReceiveInvites);
		synchronized (mInvitesThreadList) {
			invitesThread.start();
			mInvitesThreadList.add(invitesThread);
		}
	}

	/**
	 * Only sets flags and does not wait. A thread blocked in a read or a sleep stops after that
	 * call returns, and the end message it sends afterwards is suppressed because sendMessage
	 * ignores canceled threads.
	 */
	public void stopReceiveNearbyInvites() {
		synchronized (mInvitesThreadList) {
			for (int i = 0; i < mInvitesThreadList.size(); i++) {
				mInvitesThreadList.get(i).cancel();
			}
		}
	}

	public void printDebug() {
		synchronized (mInvitesThreadList) {
		for (int i = 0; i < mInvitesThreadList.size(); i++) {
			InvitesThread invitesThread = mInvitesThreadList.get(i);
			StringBuilder builder = new StringBuilder();
			builder.append("Canceled = ");
			builder.append(invitesThread.getCanceled());
			builder.append("Url = ");
			builder.append(invitesThread.getUrl());
			builder.append("Nick = ");
			builder.append(invitesThread.getNick());
			builder.append("Latitude = ");
			builder.append(invitesThread.getLatitude());
			builder.append("Longitude = ");
			builder.append(invitesThread.getLongitude());
		}
		}
	}

	
	/**
	 * Runs one connect, read and retry session. Its fields are set once in the constructor, except
	 * mCanceled and mRequest.
	 */
	final class InvitesThread extends Thread {

		private static final int BUFFER_SIZE = 1024;
		private static final String JSON_BLOCK_PREFIX = "callback(";
		private static final String JSON_BLOCK_SUFIX = ");";
		private static final String STREAM_ENCODING = "UTF-8";

		private String mNick;
		private String mLatitude;
		private String mLongitude;
		private String mUrl;
		private RequestHelper mRequest = null;
		/**
		 * Volatile because cancel() runs on the caller's thread while run() and readMessagesLoop
		 * read the flag on this thread.
		 */
		private volatile boolean mCanceled = false;
		
		public InvitesThread(String nick, String latitude, String longitude, String urlReceiveInvites) {
			mUrl = urlReceiveInvites;
			mNick = nick;
			mLatitude = latitude;
			mLongitude = longitude;
		}

		public final String getUrl() {
			return mUrl;
		}
		
		public final String getNick() {
			return mNick;
		}
		
		public final String getLatitude() {
			return mLatitude;
		}
		
		public final String getLongitude() {
			return mLongitude;
		}
		
		public final boolean getCanceled() {
			return mCanceled;
		}
		
		public final void cancel() {
			mCanceled = true;
		}

		@Override
		public final void run() {
			super.run();
			
			NearbyInviteBean nearbyInviteBean = null;
	
			boolean error = false;
			// Stays true until a response with a stream arrives, and then decides whether the end
			// message is FAILED or STOP.
			boolean firstConnect = true;
	
			int count = 0;
			Date lastMessageServerTime = null;
			do  {
				// True on the first pass and after any reset of count, so lastMessageServerTime is
				// then the epoch and its millis are 0.
				if (count == 0) {
					lastMessageServerTime = new Date(0);
				}
				// A new helper is made each attempt because the finally block closes the previous
				// connection.
				mRequest = new RequestHelper();

				InputStream inputStream = null;
				InputStreamReader reader = null;
				BufferedReader bufferedReader = null;

				try {
					// add parameters
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("nick", this.mNick);
					parameters.put("latitude", this.mLatitude);
					parameters.put("longitude", this.mLongitude);
	
					// generate request
					mRequest.createRequest(RequestHelper.RequestType.POST, parameters, null, mUrl);
					mRequest.addHeader("Origin", "http://origin.example");
					mRequest.addHeader("Referer", "http://origin.example");
					mRequest.addHeader("Accept", "application/x-javascript");
					mRequest.addHeader("User-Agent", DeviceInfo.getInstance().getUserAgent());
					mRequest.addHeader("Accept-Encoding", "identity");					
					// The x-from-id header is sent only for https URLs.
					if (mRequest.getScheme() != null) {
					    if( mRequest.getScheme().equalsIgnoreCase("https") ) {
					        mRequest.addHeader("x-from-id", ChatUOLApplication.getInstance().getUniqueId());
					    }
                    }
					// execute
					RequestResponseBean response = mRequest.executeRequest(Utils.getTimeout());
					// A null response or stream throws nothing, so error stays false and the loop
					// ends. If this happens before any connection, FAILED is sent with a null
					// bean.
					if (response != null && response.getStream() != null) {
						UtilsTrace.traceGeoMessages(LOG_TAG, "Invites Service INITIALIZED. ");
						UtilsTrace.traceGeoMessages(LOG_TAG, "Request url: " + mUrl);
						UtilsTrace.traceGeoMessages(LOG_TAG, "Request params: " + parameters);

						inputStream = response.getStream();
						if (firstConnect) {
							firstConnect = false;
							sendMessage(MessageType.MESSAGE_RECEIVE_INVITES);
						}
						// connected: restart the retry time scale
						count = 0;
						reader = new InputStreamReader(inputStream, STREAM_ENCODING);
						bufferedReader = new BufferedReader(reader, BUFFER_SIZE);
						// Returns normally only when canceled; the end of the stream surfaces as a
						// KickException.
						readMessagesLoop(bufferedReader);
					}
					error = false;
				} catch (KickException e) {
					// server closed the connection, reconnect
					count = 0;
					error = true;
				} catch (HttpException e) {
					// HTTP errors are not retried (error is set to false). The bean carries status
					// and body to the client only if no connection had succeeded yet, since
					// otherwise STOP is sent without it.
					RequestResponseBean errorResponse = e.getRequestResponse();
	
					// try to process response error message and code
					String error_msg = null;
					try {
						error_msg = mRequest.processResponseAsString(errorResponse);
						error_msg = cleanString(error_msg);
					} catch (IOException ioe) {
						Log.e(LOG_TAG, "Error converting request response: ", e);
					}
					Log.e(LOG_TAG, "Error on request code: " + errorResponse.getStatus() + "/" + error_msg, e);
	
					// parse error message and code
					ErrorMessage errorMessage = new ErrorMessage(errorResponse.getStatus(), error_msg);
					nearbyInviteBean = new NearbyInviteBean();
					nearbyInviteBean.setErrorMessage(errorMessage);
					error = false;
				} catch (SocketException e) {
					Log.e(LOG_TAG, "Socket error when listen invites, reconnecting...", e);
					error = true;
				} catch (SocketTimeoutException e) {
					// SocketTimeoutException is not a SocketException, so it reaches this catch.
					// It resets count and retries at once, while a SocketException keeps count and
					// backs off.
					count = 0;
					error = true;
				} catch (CommunicationException e) {
					Log.e(LOG_TAG, "Communication Exception", e);
					error = true;
				} catch (EOFException e) {
				    Log.e(LOG_TAG, "EOFException", e);
				    error = true;
                } catch (Exception e) {
				    Log.e(LOG_TAG, "Error connecting/listening invites.", e);
					error = true;
				} finally {
					// Closes the wrappers before the stream they wrap, then the connection itself.
					closeCloseable(bufferedReader);
					closeCloseable(reader);
					closeCloseable(inputStream);
					if (mRequest != null) {
						mRequest.closeConnection();
					}
				}
		
				// exit if no retry is needed or the user canceled
				if (!error || mCanceled) {
					break;
				}
		
				try {
					long sleepTime = 0L;
					// For example, count 5 is past index 3 and sleeps 10000 ms. With
					// lastMessageServerTime at 0, 0 + 10000 does not exceed 290000, so the cap
					// leaves the sleep as it is.
					if (count > TIME_SCALE.length - 1) {
					    sleepTime = TIME_SCALE[TIME_SCALE.length - 1];
					} else {
					    sleepTime = TIME_SCALE[count];
					}
					if (lastMessageServerTime.getTime() + sleepTime > TIME_THRESHOLD) {
					    sleepTime = TIME_THRESHOLD - lastMessageServerTime.getTime();
					}
					Thread.sleep(sleepTime);
				} catch (Exception e) {
					Log.e(LOG_TAG, "Invites Thread sleep interrupted.", e);
				}
				count++;
			} while (error && !mCanceled);
	
			// send message indicating end of thread
			if (firstConnect) {		
				sendMessage(MessageType.MESSAGE_RECEIVE_INVITES_FAILED, nearbyInviteBean);
			} else {
				sendMessage(MessageType.MESSAGE_STOP_RECEIVE_INVITES);
			}

			//remove invitesThread thread from list of threads
			synchronized (mInvitesThreadList) {
				mInvitesThreadList.remove(this);
			}

			UtilsTrace.traceGeoMessages(LOG_TAG, "Invites Service STOPPED.");
		}


		/**
		 * Reads the messages from the server notify mMessenger with messages received.
		 * 
		 * @param bufferedReader Reader to read data from server
		 * @throws KickException when the server closes the connection
		 * @throws IOException
		 */
		private void readMessagesLoop(BufferedReader bufferedReader) throws KickException, IOException {

			StringBuffer buffer = new StringBuffer();

			int c;
			// The whole buffer is trimmed and tested after every character, so whitespace between
			// blocks is dropped. A block is emitted as soon as the trimmed text starts with the
			// prefix and ends with the suffix. For example, callback({"a":1}); sends {"a":1} and
			// clears the buffer.
			while ((c = bufferedReader.read()) != -1) {
				buffer.append((char) c);
				String receivedData = buffer.toString().trim();

				if (receivedData.startsWith(JSON_BLOCK_PREFIX) && receivedData.endsWith(JSON_BLOCK_SUFIX)) {
					UtilsTrace.traceInvitationMessages(mNick, receivedData);

					UtilsTrace.traceGeoMessages(LOG_TAG, "Message received: " + receivedData);
					buffer = new StringBuffer();

					// strip the callback wrapper
					if (receivedData.startsWith(JSON_BLOCK_PREFIX)) {
						receivedData = receivedData.substring(receivedData.indexOf(JSON_BLOCK_PREFIX) + JSON_BLOCK_PREFIX.length(), receivedData.length());
					}
					if (receivedData.endsWith(JSON_BLOCK_SUFIX)) {
						receivedData = receivedData.substring(0, receivedData.lastIndexOf(JSON_BLOCK_SUFIX));
					}

					// notify mMessenger with messages
					sendMessage(MessageType.MESSAGE_JSON_BLOCK, receivedData);
				}

				// The cancel flag is checked after each character, so cancellation also takes
				// effect in the middle of a block.
				if (mCanceled || receivedData == null) {
					return;
				}

			}

            // A closed stream is reported as KickException so that run() reconnects at once.
            throw new KickException("Server closed connection.");
		}

		/**
		 * Close a closeable
		 * 
		 * @param closeable to be closed
		 */
		private void closeCloseable(Closeable closeable) {
			// Closing errors are swallowed so that the remaining closes in run()'s finally block
			// still happen.
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		
		private void sendMessage(MessageType messageType, Serializable serializable) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(EXTRA_MESSAGE_CONTENT, serializable);
			sendMessage(messageType, bundle);		
		}
		
		private void sendMessage(MessageType messageType, String string) {
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_MESSAGE_CONTENT, string);
			sendMessage(messageType, bundle);		
		}

		private void sendMessage(MessageType messageType) {
			// The cast picks the Bundle overload, since a bare null would match the Serializable,
			// String and Bundle overloads alike.
			sendMessage(messageType, (Bundle) null);
		}

		private void sendMessage(MessageType messageType, Bundle bundle) {
			// no messenger to handle the messages
			if (mMessenger == null) {
				return;
			}

			// Once the thread is canceled nothing more reaches the client, including the
			// end-of-thread message.
			if (mCanceled) {
			    return;
			}

			Message message = new Message();
			try {
				message.what = messageType.ordinal();

				if (bundle != null) {
					message.setData(bundle);
				}

				// RemoteException, raised when the client's process is gone, is ignored, and the
				// thread keeps running.
				mMessenger.send(message);
			} catch (RemoteException e) {
				// ignored
			}
		}

		/**
		 * Unwraps an error body the same way readMessagesLoop unwraps blocks. For example, "
		 * callback({\"e\":1}); " becomes {"e":1}; text without the wrapper is only trimmed, and
		 * null is returned as null.
		 */
		private String cleanString(String str) {
			if (str == null) {
				return str;
			}

			str = str.trim();

			// strip the callback wrapper
			if (str.startsWith(JSON_BLOCK_PREFIX)) {
				str = str.substring(str.indexOf(JSON_BLOCK_PREFIX) + JSON_BLOCK_PREFIX.length(), str.length());
			}

			if (str.endsWith(JSON_BLOCK_SUFIX)) {
				str = str.substring(0, str.lastIndexOf(JSON_BLOCK_SUFIX));
			}

			return str;
		}
	}
}
