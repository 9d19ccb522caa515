/*
 * Reads numbered text files one per call from fixed folders under external storage, and pauses for
 * MESSAGES_SLEEP milliseconds after each file it reads. Room messages and invitation messages each
 * keep their own counter and directory: a counter of 1 rebuilds the directory, then the counter
 * names the file and moves forward. readNextMessageFromFile returns only the first line of a file,
 * while readNextInvitationFromFile joins every line. resetMockFileNumber rewinds only the room
 * counter.
 */
package br.com.obnelia.old.batepapo.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ConcurrentMap;

public final class UtilsTrace {

	// Valores de configuração
	public static final boolean	ENABLE_SAVE_ROOM_MESSAGES			= false;
	public static final boolean	ENABLE_SAVE_INVITATION_MESSAGES		= false;
	public static final boolean	ENABLE_SAVE_JSON					= false;
	
	public static final boolean	ENABLE_TRACK_ROOM_MESSAGES			= false;
	public static final boolean	ENABLE_TRACK_INVITATION_MESSAGES	= false;
	public static final boolean	ENABLE_TRACK_JSONS					= false;
	public static final boolean	ENABLE_TRACK_GEO					= false;
	
	/**
	 * Pause in milliseconds after a file is read; 2000 means each successful read blocks the
	 * calling thread for about two seconds.
	 */
	public static final int		MESSAGES_SLEEP						= 2000;

	public static final String		ROOM_MESSAGES_FOLDER_NAME			= "_MESSAGES";
	public static final String		INVITATIONS_FOLDER_NAME				= "_INVITATION_MESSAGES";
	public static final String		JSONS_FOLDER_NAME					= "_JSONS";
	public static final String		MOCK_FOLDER_NAME					= "MOCK";

	public static final String		LOG_TAG								= "UtilsTrace";
	public static String			sRootFolderName						= "";

	public static String			sRootInvitationsFolderName			= "";

	public static File				sRoomMessageMockFilesDirectory;
	public static File				sInvitationMessageMockFilesDirectory;
	public static File				sJsonFilesDirectory;

	/**
	 * Each counter names the next file to read ("1.txt", "2.txt", ...) and starts at 1.
	 */
	public static int				sRoomMessageMockFileNumber			= 1;
	public static int				sInvitationMessageMockFileNumber	= 1;
	public static int				sJsonFileNumber						= 1;

	public static ConcurrentMap<String, Integer>	sRoomsMessagesCount;
	public static ConcurrentMap<String, Integer>	sInvitationMessagesCount;

	public static void traceGeoMessages(String message, String messageType) {
	}

	public static void traceRoomMessages(String message, String roomID) {
	}

	public static void traceInvitationMessages(String message, String roomID) {
	}

	/**
	 * After this call, the next readNextMessageFromFile rebuilds the directory and reads "1.txt"
	 * again. The invitation counter is left as it is.
	 */
	public static void resetMockFileNumber() {
		sRoomMessageMockFileNumber = 1;
	}

	/**
	 * Returns the first line of the current file, or null when the file does not exist or reading
	 * fails.
	 */
	public static String readNextMessageFromFile() {
		String message = null;
		String filename;
		File file;
		// The directory is resolved only on the first call, or after a reset; later calls reuse
		// the stored File.
		if (sRoomMessageMockFileNumber == 1) {
			sRoomMessageMockFilesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + ROOM_MESSAGES_FOLDER_NAME+ File.separator + MOCK_FOLDER_NAME+ File.separator);
		}
		filename = sRoomMessageMockFileNumber + ".txt";
		// The counter moves on before the existence check, so a missing file is skipped for good:
		// if "3.txt" is absent, this call returns null and the next call tries "4.txt".
		++sRoomMessageMockFileNumber;
		file = new File(sRoomMessageMockFilesDirectory, filename);
		if (file.exists()) {
			try {
				BufferedReader in = new BufferedReader(new FileReader(file));
				message = in.readLine();
				in.close();
				// The sleep runs only after a read succeeds; a missing file or an IOException
				// returns at once.
				Thread.sleep(MESSAGES_SLEEP);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag that catching InterruptedException clears, so the
				// caller can still see the interrupt.
				Thread.currentThread().interrupt();
			}
		}
		return message;
	}

	/**
	 * Joins all lines with no separator: lines "{a" and "b}" give "{ab}". Returns "" rather than
	 * null when the file is missing or unreadable.
	 */
	public static String readNextInvitationFromFile() {
		String message = "";
		String line;
		String filename;
		File file;
		if (sInvitationMessageMockFileNumber == 1) {
			sInvitationMessageMockFilesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + INVITATIONS_FOLDER_NAME+ File.separator + MOCK_FOLDER_NAME + File.separator);
		}
		filename = sInvitationMessageMockFileNumber + ".txt";
		++sInvitationMessageMockFileNumber;
		file = new File(sInvitationMessageMockFilesDirectory, filename);
		if (file.exists()) {
			try {
				BufferedReader in = new BufferedReader(new FileReader(file));
				while ((line = in.readLine()) != null) {
					message += line;
				}
				in.close();
				Thread.sleep(MESSAGES_SLEEP);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
		return message;
	}

	public static void printJson(String json, String jsonTag) {
	}

}
