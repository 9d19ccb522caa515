/*
 * Replays chat traffic from numbered text files on external storage: each call reads the next file
 * (1.txt, 2.txt and so on) from a MOCK folder under either a room-message folder or an invitation
 * folder. The two readers each keep their own static counter and directory. A directory is
 * resolved only while its counter is 1, so resetMockFileNumber restarts the room sequence and
 * re-resolves its folder on the next read. A successful read blocks the calling thread for
 * MESSAGES_SLEEP milliseconds, which paces the replay.
 */
package br.com.obnelia.batepapo.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ConcurrentMap;

public final class UtilsTrace {

    private static final String LOG_TAG = "UtilsTrace";

    private static final boolean ENABLE_TRACK_JSONS = false;
    private static final boolean ENABLE_TRACK_GEO = false;
    private static final boolean ENABLE_SAVE_JSON = false;
    private static final boolean ENABLE_TRACK_ROOM_MESSAGES = false;
    private static final boolean ENABLE_SAVE_ROOM_MESSAGES = false;
    private static final boolean ENABLE_TRACK_INVITATION_MESSAGES = false;
    private static final boolean ENABLE_SAVE_INVITATION_MESSAGES = false;

    private static String sRootFolderName = "";
    private static String sRootInvitationsFolderName = "";
    private static int sJsonFileNumber = 1;
    /**
     * Number of the next room mock file to read; it starts at 1 and only resetMockFileNumber sets
     * it back.
     */
    private static int sRoomMessageMockFileNumber = 1;
    /**
     * Number of the next invitation mock file; no method here resets it.
     */
    private static int sInvitationMessageMockFileNumber = 1;
    private static File sJsonFilesDirectory;
    private static File sRoomMessageMockFilesDirectory;
    private static File sInvitationMessageMockFilesDirectory;

    private static ConcurrentMap<String, Integer> sInvitationMessagesCount;
    private static ConcurrentMap<String, Integer> sRoomsMessagesCount;

    private static final String JSONS_FOLDER_NAME = "_JSONS";
    private static final String ROOM_MESSAGES_FOLDER_NAME = "_MESSAGES";
    private static final String INVITATIONS_FOLDER_NAME = "_INVITATION_MESSAGES";

    private static final String MOCK_FOLDER_NAME = "MOCK";
    private static final int MESSAGES_SLEEP = 2000;


    private UtilsTrace() {

    }

    /**
     * Resets only the room counter; the invitation counter keeps counting.
     */
    public static void resetMockFileNumber() {
        sRoomMessageMockFileNumber = 1;
    }

    public static void printJson(final String what, final String string) {
    }

    public static void traceRoomMessages(final String fromJID, final String to) {
    }

    public static String readNextMessageFromFile() {
        String message = null;

        BufferedReader bReader = null;

        // The directory is built only at the start of a sequence and is reused for every later
        // number.
        if (sRoomMessageMockFileNumber == 1) {
            sRoomMessageMockFilesDirectory = new File(Environment.getExternalStorageDirectory() +
                    File.separator + ROOM_MESSAGES_FOLDER_NAME + File.separator + MOCK_FOLDER_NAME +
                    File.separator);
        }

        // The post-increment advances the counter before the existence check, so a missing file
        // still uses up its number: if 3.txt is absent, the next call looks for 4.txt.
        final String roomMessageJsonFile = sRoomMessageMockFileNumber++ + ".txt";
        final File jsonFile = new File(sRoomMessageMockFilesDirectory, roomMessageJsonFile);

        if (!jsonFile.exists()) {
            // Returns null when the file is absent.
            return message;
        }

        try {
            bReader = new BufferedReader(new FileReader(jsonFile));

            // Only the first line is kept; any later lines in the file are ignored.
            message = bReader.readLine();

            bReader.close();

            // The pause runs after the file is read, so each message delays the caller by 2000 ms.
            Thread.sleep(MESSAGES_SLEEP);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so callers can still see the interruption; the message
            // already read is still returned.
            Thread.currentThread().interrupt();
        }

        return message;
    }
    
    /**
     * Uses the same numbering and directory rules as readNextMessageFromFile, but joins every line
     * of the file and returns an empty string instead of null when the file is absent.
     */
    public static String readNextInvitationFromFile() {
        String message = "";

        BufferedReader bReader = null;

        if (sInvitationMessageMockFileNumber == 1) {
            sInvitationMessageMockFilesDirectory = new File(Environment.getExternalStorageDirectory() +
                    File.separator + INVITATIONS_FOLDER_NAME + File.separator + MOCK_FOLDER_NAME +
                    File.separator);
        }

        final String roomMessageJsonFile = sInvitationMessageMockFileNumber++ + ".txt";
        final File jsonFile = new File(sInvitationMessageMockFilesDirectory, roomMessageJsonFile);

        if (!jsonFile.exists()) {
            return message;
        }

        try {
            bReader = new BufferedReader(new FileReader(jsonFile));
            String line;
            do {
                line = bReader.readLine();
                if (line != null) {
                    // Lines are appended without separators, so a file with the lines "{a" and "}"
                    // yields "{a}".
                    message += line;
                }
            } while (line != null);

            bReader.close();

            Thread.sleep(MESSAGES_SLEEP);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return message;
    }

    public static void traceGeoMessages(final String author, final String rosterNick) {
    }

    public static void traceInvitationMessages(final String fromJID, final String to) {
    }
}
