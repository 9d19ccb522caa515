/*
 * Collects storage details on Android by reading the mounts table, running the df tool and probing
 * MMC block devices under /sys/block, and holds the results for JSON output. retrieve drives the
 * sequence: retrievePartitionInfo fills mPartitions from /proc/mounts, retrievePartitionsSize then
 * indexes those partitions by mount point so executeDF can write the df size column into them, and
 * retrieveDisksInfo appends one DiskInfo per mmcblk device whose files yield any text. The size
 * step must follow the partition step because it only updates entries that already exist. Failures
 * are swallowed rather than thrown, so callers check mSuccess, which is true only when at least
 * one partition was found.
 */
package br.com.obnelia.dna.info;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

@SuppressWarnings("WeakerAccess")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class StorageInfo implements Emptiable {

    /**
     * Names of the files read from each mmcblkN/device folder; each one fills a single DiskInfo
     * field through readInformationFile.
     */
    public static final String CARD_IDENTIFICATION_REGISTER_FILE_NAME = "cid";
    public static final String CARD_SPECIFIC_DATA_REGISTER_FILE_NAME = "csd";
    public static final String DEVICE_FOLDER_NAME = "device";
    /**
     * Header labels executeDF looks for in the df output to locate its columns; they must match a
     * split header cell exactly, case included.
     */
    public static final String DF_FILESYSTEM_COLUMN_NAME = "Filesystem";
    public static final String DF_HUMAN_READABLE_PARAM = "-h";
    public static final String DF_MOUNTED_ON_COLUMN_NAME = "Mounted on";
    public static final String DF_PATH = "/system/bin/df";
    public static final String DF_SIZE_COLUMN_NAME = "Size";
    public static final String DISK_PREFIX = "mmcblk";
    public static final String DISK_TYPE_FILE_NAME = "type";
    public static final String FIRMWARE_REVISION_FILE_NAME = "fwrev";
    public static final String HARDWARE_REVISION_FILE_NAME = "hwrev";
    public static final String MANUFACTURER_ID_FILE_NAME = "manfid";
    public static final String MANUFACTURING_DATE_FILE_NAME = "date";
    /**
     * Zero-based positions of the fields in a /proc/mounts line: device, mount point, filesystem
     * type and mount options.
     */
    public static final int MOUNTS_MOUNT_FLAGS_COLUMN_INDEX = 3;
    public static final int MOUNTS_MOUNT_POINT_COLUMN_INDEX = 1;
    public static final int MOUNTS_PARTITION_FORMAT_COLUMN_INDEX = 2;
    public static final int MOUNTS_PARTITION_PATH_COLUMN_INDEX = 0;
    public static final String MOUNTS_PATH = "/proc/mounts";
    public static final String OEM_ID_FILE_NAME = "oemid";
    public static final String PRODUCT_NAME_FILE_NAME = "name";
    public static final String PRODUCT_REVISION_FILE_NAME = "prv";
    public static final String SERIAL_FILE_NAME = "serial";
    public static final String SYS_BLOCK_PATH = "/sys/block";

    /**
     * Filled in the order of the mounts table; sizes are later written into these same objects
     * through the mount-point map built in retrievePartitionsSize.
     */
    @JsonProperty(value = "partitions") public final List<PartitionInfo> mPartitions = new ArrayList<>();
    @JsonProperty(value = "disks") public final List<DiskInfo> mDisks = new ArrayList<>();

    /**
     * Set only by retrieve; an instance built with the constructor alone keeps false.
     */
    @JsonIgnore public boolean mSuccess;

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // Empty only when neither a partition nor a disk was collected.
        return mPartitions.isEmpty() && mDisks.isEmpty();
    }

    /**
     * Executes the DF (disk free) command and updates the partitions of the map with the size of
     * the disk/partition
     *
     * @param parameter   parameters of the DF command
     * @param partitions  map of partitions that will receive the size of the disk/partition
     * @return true if the size of at least one partition was set
     */
    public static boolean executeDF(String parameter, Map<String, PartitionInfo> partitions) {
        boolean result = false;
        String command = DF_PATH;
        // A null parameter runs df with no arguments, which the fallback call in
        // retrievePartitionsSize relies on.
        if (parameter != null) command += " " + parameter;

        Process process = null;
        LineIterator iterator = null;
        try {

            // Executes the DF command
            process = Runtime.getRuntime().exec(command);
            // Only standard output is parsed, decoded with the platform charset; the error stream
            // is never read.
            iterator = IOUtils.lineIterator(process.getInputStream(), Charset.defaultCharset());

            // While filesystemIndex is -1 no header has been recognised, so every non-blank line
            // is treated as a candidate header.
            int filesystemIndex  = -1;
            int mountedOnIndex = -1;
            int sizeIndex    = -1;

            while (iterator.hasNext()) {
                String line = iterator.nextLine();
                if (!StringUtils.isNotBlank(line)) continue;

                // Treat the output of the df command
                String[] columns;
                if (filesystemIndex == -1) {

                    // Header columns may be separated by a single space. A double space is put before
                    // every column name starting with an upper case letter, so the header can be split
                    // on two or more spaces while keeping "Mounted on" as one column
                    String expression = "(.?)\\s([A-Z])";
                    // For example "Filesystem Size Used Avail Use% Mounted on" becomes "Filesystem
                    // Size  Used  Avail  Use%  Mounted on", which splits into six cells; the space
                    // before the lowercase "on" is not doubled, so "Mounted on" stays whole.
                    String columnsString = RegExUtils.replaceAll(line, Pattern.compile(expression), "$1  $2");
                    columns = columnsString.split("\\s{2,}");

                } else {
                    // Data rows are split on any run of whitespace, unlike the header.
                    columns = line.split("\\s+");
                }

                if (columns.length > 0) {
                    if (filesystemIndex == -1) {
                        filesystemIndex  = ArrayUtils.indexOf(columns, DF_FILESYSTEM_COLUMN_NAME);
                        mountedOnIndex = ArrayUtils.indexOf(columns, DF_MOUNTED_ON_COLUMN_NAME);
                        sizeIndex    = ArrayUtils.indexOf(columns, DF_SIZE_COLUMN_NAME);

                        // A header must hold both Filesystem and Size; otherwise the index is
                        // reset and the next line is tried as header. Without a Mounted on column,
                        // the value in the Filesystem column becomes the lookup key instead.
                        if (filesystemIndex > -1 && sizeIndex > -1) {
                            if (mountedOnIndex == -1) mountedOnIndex = filesystemIndex;
                        } else {
                            filesystemIndex = -1;
                        }

                    } else {
                        // Skips rows too short for the key and size columns; with mountedOnIndex 5
                        // and sizeIndex 1 a row needs at least six tokens.
                        if (columns.length <= Math.max(mountedOnIndex, sizeIndex)) continue;
                        // Rows whose key matches no partition from the mounts table are ignored;
                        // the size is stored as df printed it, such as 1.9G with -h or a plain
                        // count without it.
                        PartitionInfo partition = partitions.get(columns[mountedOnIndex]);
                        if (partition != null) {
                            partition.size = columns[sizeIndex];
                            result = true;
                        }
                    }
                }
            }

        } catch (IOException | SecurityException ignored) {
        } finally {
            // Closes the reader, the other process streams and then destroys the process, so no df
            // child outlives this call even when parsing stopped early.
            LineIterator.closeQuietly(iterator);
            if (process != null) {
                IOUtils.closeQuietly(process.getErrorStream());
                IOUtils.closeQuietly(process.getOutputStream());
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Returns the file contents with surrounding whitespace trimmed, or null when the file is
     * missing, is not a regular file, holds only whitespace, cannot be read or access is denied;
     * these nulls let DiskInfo.isEmpty and NON_NULL output drop absent values.
     */
    public static String readInformationFile(final File folder, final String fileName) {
        File file = new File(folder, fileName);
        try {
            if (file.exists() && file.isFile()) {
                try {
                    return StringUtils.trimToNull(FileUtils.readFileToString(file, Charset.defaultCharset().name()));
                } catch (IOException ignored) {}
            }
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static StorageInfo retrieve() {
        StorageInfo storageInfo = new StorageInfo();
        retrievePartitionInfo(storageInfo);
        retrievePartitionsSize(storageInfo);
        retrieveDisksInfo(storageInfo);
        // Success depends on partitions alone, so disks found without any partition still give
        // false.
        storageInfo.mSuccess = !storageInfo.mPartitions.isEmpty();
        return storageInfo;
    }

    public static void retrieveDisksInfo(StorageInfo storageInfo) {
        File blockFolder = new File(SYS_BLOCK_PATH);
        try {
            if (blockFolder.exists() && blockFolder.isDirectory()) {
                // Probes mmcblk0, mmcblk1 and so on, stopping at the first index with no
                // directory; if mmcblk1 is absent, mmcblk2 is never examined.
                int index = 0;
                boolean hasMore = true;
                while (hasMore) {
                    File diskFolder = new File(blockFolder, DISK_PREFIX + index);
                    hasMore = diskFolder.exists() && diskFolder.isDirectory();
                    if (hasMore) {
                        File deviceFolder = new File(diskFolder, DEVICE_FOLDER_NAME);
                        // A disk folder without a device subfolder is skipped, but probing
                        // continues with the next index.
                        if (deviceFolder.exists() && deviceFolder.isDirectory()) {
                            DiskInfo diskInfo = new DiskInfo();

                            diskInfo.cid = readInformationFile(deviceFolder, CARD_IDENTIFICATION_REGISTER_FILE_NAME);
                            diskInfo.csd = readInformationFile(deviceFolder, CARD_SPECIFIC_DATA_REGISTER_FILE_NAME);
                            diskInfo.manufacturingDate = readInformationFile(deviceFolder, MANUFACTURING_DATE_FILE_NAME);
                            diskInfo.fwRev = readInformationFile(deviceFolder, FIRMWARE_REVISION_FILE_NAME);
                            diskInfo.hwRev = readInformationFile(deviceFolder, HARDWARE_REVISION_FILE_NAME);
                            // Holds the raw manfid text; no lookup to a name is made.
                            diskInfo.manufacturerName = readInformationFile(deviceFolder, MANUFACTURER_ID_FILE_NAME);
                            diskInfo.oemId = readInformationFile(deviceFolder, OEM_ID_FILE_NAME);
                            diskInfo.productName = readInformationFile(deviceFolder, PRODUCT_NAME_FILE_NAME);
                            diskInfo.productRevision = readInformationFile(deviceFolder, PRODUCT_REVISION_FILE_NAME);
                            diskInfo.serial = readInformationFile(deviceFolder, SERIAL_FILE_NAME);
                            diskInfo.type = readInformationFile(deviceFolder, DISK_TYPE_FILE_NAME);

                            // Kept only when at least one file gave non-blank text.
                            if (!diskInfo.isEmpty()) storageInfo.mDisks.add(diskInfo);
                        }
                    }
                    index++;
                }
            }
        } catch (SecurityException ignored) {}
    }

    public static void retrievePartitionInfo(StorageInfo storageInfo) {
        File mountsFile = new File(MOUNTS_PATH);
        try {
            if (mountsFile.exists() && mountsFile.isFile()) {
                LineIterator iterator = null;
                try {
                    iterator = FileUtils.lineIterator(mountsFile);
                    // The largest index is 3, so the check below needs a line to split into at
                    // least four tokens.
                    int columnsNumberToBeProcessed =
                            NumberUtils.max(MOUNTS_PARTITION_PATH_COLUMN_INDEX,
                                    MOUNTS_MOUNT_POINT_COLUMN_INDEX,
                                    MOUNTS_PARTITION_FORMAT_COLUMN_INDEX,
                                    MOUNTS_MOUNT_FLAGS_COLUMN_INDEX);

                    while (iterator.hasNext()) {
                        String line = iterator.nextLine();
                        if (StringUtils.isNotBlank(line)) {
                            // Splits on each single whitespace character, so two adjacent spaces
                            // would produce an empty token and shift the fields; /proc/mounts
                            // separates its fields with one space.
                            String[] columns = line.split("\\s");

                            if (columnsNumberToBeProcessed < columns.length) {
                                PartitionInfo partition = new PartitionInfo();
                                partition.path = columns[MOUNTS_PARTITION_PATH_COLUMN_INDEX].trim();
                                partition.mountPoint = columns[MOUNTS_MOUNT_POINT_COLUMN_INDEX].trim();
                                partition.format = columns[MOUNTS_PARTITION_FORMAT_COLUMN_INDEX].trim();
                                partition.flags = columns[MOUNTS_MOUNT_FLAGS_COLUMN_INDEX].trim();

                                // Only entries whose mount point is an absolute path are kept; a
                                // mount point listed twice yields two separate entries.
                                if (!partition.isEmpty() && StringUtils.startsWith(partition.mountPoint, "/")) {
                                    storageInfo.mPartitions.add(partition);
                                }
                            }
                        }
                    }
                } catch (IOException ignored) {
                } finally {
                    // Closes the file reader whether reading finished or failed partway.
                    LineIterator.closeQuietly(iterator);
                }
            }
        } catch (SecurityException ignored) {}
    }

    public static void retrievePartitionsSize(StorageInfo storageInfo) {
        File dfFile = new File(DF_PATH);
        try {
            // df is only run when the binary exists, so a device without it leaves every size
            // null.
            if (dfFile.exists() && dfFile.isFile()) {

                // For a mount point listed twice, the later PartitionInfo replaces the earlier one
                // in the map, so only that entry receives a size.
                Map<String, PartitionInfo> partitionsByMountPoint = new HashMap<>();
                for (PartitionInfo partition : storageInfo.mPartitions) {
                    partitionsByMountPoint.put(partition.mountPoint, partition);
                }

                // Tries human-readable sizes first; if no partition received a size that way, for
                // instance because the -h output was not recognised, df runs again without
                // arguments into the same map.
                if (!executeDF(DF_HUMAN_READABLE_PARAM, partitionsByMountPoint)) {
                    executeDF(null, partitionsByMountPoint);
                }
            }
        } catch (SecurityException ignored) {}
    }

    @JsonIgnore
    public boolean isSuccess() {
        return mSuccess;
    }

    /**
     * One mounted filesystem from /proc/mounts plus the size text from df; size stays null when df
     * supplied none.
     */
    @SuppressWarnings("unused")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public final static class PartitionInfo implements Emptiable {

        @JsonProperty(value = "path") public String path;
        @JsonProperty(value = "mountPoint") public String mountPoint;
        @JsonProperty(value = "format") public String format;
        @JsonProperty(value = "flags") public String flags;
        @JsonProperty(value = "size") public String size;

        @Override
        @JsonIgnore
        public boolean isEmpty() {
            // Empty only when all five values are null or empty strings.
            return StringUtils.isAllEmpty(path, mountPoint, format, flags, size);
        }
    }

    /**
     * Raw text of the files in one /sys/block/mmcblkN/device folder; each field is null when its
     * file was absent or blank.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public final static class DiskInfo implements Emptiable {

        @JsonProperty(value = "manufacturerName") public String manufacturerName;
        @JsonProperty(value = "oemId")            public String oemId;
        @JsonProperty(value = "productName")      public String productName;
        @JsonProperty(value = "productRevision") public String productRevision;
        @JsonProperty(value = "serial")           public String serial;
        @JsonProperty(value = "type")             public String type;
        @JsonProperty(value = "cid")              public String cid;
        @JsonProperty(value = "csd")              public String csd;
        @JsonProperty(value = "manufacturingDate") public String manufacturingDate;
        @JsonProperty(value = "fwRev") public String fwRev;
        @JsonProperty(value = "hwRev") public String hwRev;

        @Override
        @JsonIgnore
        public boolean isEmpty() {
            return StringUtils.isAllEmpty(cid, csd, manufacturingDate, fwRev, hwRev,
                    manufacturerName, oemId, productName, productRevision, serial, type);
        }
    }
}
