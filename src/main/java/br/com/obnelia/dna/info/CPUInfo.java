/*
 * Parses the kernel's /proc/cpuinfo text into one CPUInfo. The result holds a list of Processor
 * entries plus board-wide hardware, revision and serial strings, all kept as the raw text found in
 * the file. retrieve reads the file line by line into a single key/value map, and each blank or
 * unparsable line closes a block: addProcessor turns the map into a Processor, then clearValuesMap
 * drops the per-processor keys but keeps the shared ones. After the last line, keys still in the
 * map are copied into processors that lack them, and the board fields are taken from the map.
 * Unnumbered entries are then dropped if any numbered one exists.
 */
package br.com.obnelia.dna.info;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;
import androidx.core.util.Pair;

import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.StringUtils;

/**
 * This class collects CPU information read from /proc/cpuinfo.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CPUInfo implements Emptiable {

    /**
     * Read with FileUtils.lineIterator in retrieve; when the path is absent or not a regular file,
     * retrieve returns an empty result.
     */
    public static final String CPU_INFO_PATH = "/proc/cpuinfo";

    /**
     * Keys are matched exactly as they appear before the colon after trimming, and the map is a
     * HashMap, so matching is case-sensitive. "Processor" and "processor" are separate entries:
     * the first is used only as a fallback model name, the second as the processor number.
     */
    public static final String TOP_LEVEL_PROCESSOR_KEY = "Processor"; // does not affect JsonProperty
    public static final String PROCESSOR_MODEL_NAME_KEY = "model name"; // does not affect JsonProperty
    public static final String PROCESSOR_KEY = "processor"; // does not affect JsonProperty
    /**
     * Stored key for BogoMIPS; retrieve also lower-cases it to recognize "bogomips" and files both
     * spellings under this key.
     */
    public static final String BOGOMIPS_KEY = "BogoMIPS"; // does not affect JsonProperty
    /**
     * Features and the CPU implementer, architecture, variant, part and revision keys are not
     * removed by clearValuesMap. A value seen in one block therefore stays in the map for later
     * blocks and for the final copyValuesFromMap pass.
     */
    public static final String FEATURES_KEY = "Features"; // does not affect JsonProperty
    public static final String CPU_IMPLEMENTER_KEY = "CPU implementer"; // does not affect JsonProperty
    public static final String CPU_ARCHITECTURE_KEY = "CPU architecture"; // does not affect JsonProperty
    public static final String CPU_VARIANT_KEY = "CPU variant"; // does not affect JsonProperty
    public static final String CPU_PART_KEY = "CPU part"; // does not affect JsonProperty
    public static final String CPU_REVISION_KEY = "CPU revision"; // does not affect JsonProperty
    public static final String VENDOR_ID_KEY = "vendor_id"; // does not affect JsonProperty
    public static final String CPU_FAMILY_KEY = "cpu family"; // does not affect JsonProperty
    public static final String MODEL_KEY = "model"; // does not affect JsonProperty
    public static final String STEPPING_KEY = "stepping"; // does not affect JsonProperty
    public static final String MICROCODE_KEY = "microcode"; // does not affect JsonProperty
    public static final String CPU_MHZ_KEY = "cpu MHz"; // does not affect JsonProperty
    public static final String CACHE_SIZE_KEY = "cache size"; // does not affect JsonProperty
    public static final String PHYSICAL_ID_KEY = "physical id"; // does not affect JsonProperty
    public static final String SIBLINGS_KEY = "siblings"; // does not affect JsonProperty
    public static final String CORE_ID_KEY = "core id"; // does not affect JsonProperty
    public static final String CPU_CORES_KEY = "cpu cores"; // does not affect JsonProperty
    public static final String APIC_ID_KEY = "apicid"; // does not affect JsonProperty
    public static final String INITIAL_APIC_ID_KEY = "initial apicid"; // does not affect JsonProperty
    public static final String FDIV_BUG_KEY = "fdiv_bug"; // does not affect JsonProperty
    public static final String F00F_BUG_KEY = "f00f_bug"; // does not affect JsonProperty
    public static final String COMA_BUG_KEY = "coma_bug"; // does not affect JsonProperty
    public static final String FPU_KEY = "fpu"; // does not affect JsonProperty
    public static final String FPU_EXCEPTION_KEY = "fpu_exception"; // does not affect JsonProperty
    public static final String CPU_ID_LEVEL_KEY = "cpuid level"; // does not affect JsonProperty
    public static final String WP_KEY = "wp"; // does not affect JsonProperty
    public static final String FLAGS_KEY = "flags"; // does not affect JsonProperty
    public static final String CL_FLUSH_SIZE_KEY = "clflush size"; // does not affect JsonProperty
    public static final String CACHE_ALIGNMENT_KEY = "cache_alignment"; // does not affect JsonProperty
    public static final String ADDRESS_SIZES_KEY = "address sizes"; // does not affect JsonProperty
    public static final String POWER_MANAGEMENT_KEY = "power management"; // does not affect JsonProperty

    /**
     * These three board-level keys are never cleared, so whichever block last contained each one
     * supplies the matching CPUInfo field at the end of retrieve.
     */
    public static final String HARDWARE_KEY = "Hardware"; // does not affect JsonProperty
    public static final String REVISION_KEY = "Revision"; // does not affect JsonProperty
    public static final String SERIAL_KEY = "Serial"; // does not affect JsonProperty

    /**
     * Set to true by retrieve only after every line was read without an IOException; excluded from
     * JSON.
     */
    @JsonIgnore
    public boolean mSuccess;

    /**
     * Processors in file order, filled by addProcessor and possibly pruned at the end of retrieve;
     * the reference is final but the content changes.
     */
    @JsonProperty("processors")
    public final List<Processor> mProcessors = new ArrayList<>();

    @JsonProperty("hardware")
    public String mHardware;

    @JsonProperty("revision")
    public String mRevision;

    @JsonProperty("serial")
    public String mSerial;

    /**
     * Removes the per-processor keys after a block has been turned into a Processor, so the next
     * block starts without them and a leftover "processor" key cannot trigger the final flush in
     * retrieve. It leaves "Processor", Features, the CPU
     * implementer/architecture/variant/part/revision keys, Hardware, Revision, Serial and any
     * unlisted key, which all carry over to later blocks.
     */
    public static void clearValuesMap(final Map<String, String> map) {
        map.remove(PROCESSOR_MODEL_NAME_KEY);
        map.remove(PROCESSOR_KEY);
        map.remove(BOGOMIPS_KEY);
        map.remove(VENDOR_ID_KEY);
        map.remove(CPU_FAMILY_KEY);
        map.remove(MODEL_KEY);
        map.remove(STEPPING_KEY);
        map.remove(MICROCODE_KEY);
        map.remove(CPU_MHZ_KEY);
        map.remove(CACHE_SIZE_KEY);
        map.remove(PHYSICAL_ID_KEY);
        map.remove(SIBLINGS_KEY);
        map.remove(CORE_ID_KEY);
        map.remove(CPU_CORES_KEY);
        map.remove(APIC_ID_KEY);
        map.remove(INITIAL_APIC_ID_KEY);
        map.remove(FDIV_BUG_KEY);
        map.remove(F00F_BUG_KEY);
        map.remove(COMA_BUG_KEY);
        map.remove(FPU_KEY);
        map.remove(FPU_EXCEPTION_KEY);
        map.remove(CPU_ID_LEVEL_KEY);
        map.remove(WP_KEY);
        map.remove(FLAGS_KEY);
        map.remove(CL_FLUSH_SIZE_KEY);
        map.remove(CACHE_ALIGNMENT_KEY);
        map.remove(ADDRESS_SIZES_KEY);
        map.remove(POWER_MANAGEMENT_KEY);
    }

    /**
     * Fills each Processor field that is null, empty or whitespace from the map, but only when the
     * map holds that key, so an existing value is never overwritten. The copied value may itself
     * be null when the file line had nothing after its colon. Model name, number and BogoMIPS are
     * not touched. Example: map {Features=half thumb, CPU part=0xc07} and a processor with
     * features "" and cpuPart "0xd03" ends with features "half thumb" and cpuPart unchanged.
     */
    public static void copyValuesFromMap(final Map<String, String> map, final Processor processor) {
        String value = null;
        if (StringUtils.isBlank(processor.getFeatures()) && (map.containsKey(FEATURES_KEY))) {
            value = map.get(FEATURES_KEY);
            processor.setFeatures(value);
        }
        if (StringUtils.isBlank(processor.getCpuImplementer()) && (map.containsKey(CPU_IMPLEMENTER_KEY))) {
            value = map.get(CPU_IMPLEMENTER_KEY);
            processor.setCpuImplementer(value);
        }
        if (StringUtils.isBlank(processor.getCpuArchitecture()) && (map.containsKey(CPU_ARCHITECTURE_KEY))) {
            value = map.get(CPU_ARCHITECTURE_KEY);
            processor.setCpuArchitecture(value);
        }
        if (StringUtils.isBlank(processor.getCpuVariant()) && (map.containsKey(CPU_VARIANT_KEY))) {
            value = map.get(CPU_VARIANT_KEY);
            processor.setCpuVariant(value);
        }
        if (StringUtils.isBlank(processor.getCpuPart()) && (map.containsKey(CPU_PART_KEY))) {
            value = map.get(CPU_PART_KEY);
            processor.setCpuPart(value);
        }
        if (StringUtils.isBlank(processor.getCpuRevision()) && (map.containsKey(CPU_REVISION_KEY))) {
            value = map.get(CPU_REVISION_KEY);
            processor.setCpuRevision(value);
        }
        if (StringUtils.isBlank(processor.getVendorId()) && (map.containsKey(VENDOR_ID_KEY))) {
            value = map.get(VENDOR_ID_KEY);
            processor.setVendorId(value);
        }
        if (StringUtils.isBlank(processor.getCpuFamily()) && (map.containsKey(CPU_FAMILY_KEY))) {
            value = map.get(CPU_FAMILY_KEY);
            processor.setCpuFamily(value);
        }
        if (StringUtils.isBlank(processor.getModel()) && (map.containsKey(MODEL_KEY))) {
            value = map.get(MODEL_KEY);
            processor.setModel(value);
        }
        if (StringUtils.isBlank(processor.getStepping()) && (map.containsKey(STEPPING_KEY))) {
            value = map.get(STEPPING_KEY);
            processor.setStepping(value);
        }
        if (StringUtils.isBlank(processor.getMicroCode()) && (map.containsKey(MICROCODE_KEY))) {
            value = map.get(MICROCODE_KEY);
            processor.setMicroCode(value);
        }
        if (StringUtils.isBlank(processor.getCpuMHz()) && (map.containsKey(CPU_MHZ_KEY))) {
            value = map.get(CPU_MHZ_KEY);
            processor.setCpuMHz(value);
        }
        if (StringUtils.isBlank(processor.getCacheSize()) && (map.containsKey(CACHE_SIZE_KEY))) {
            value = map.get(CACHE_SIZE_KEY);
            processor.setCacheSize(value);
        }
        if (StringUtils.isBlank(processor.getPhysicalId()) && (map.containsKey(PHYSICAL_ID_KEY))) {
            value = map.get(PHYSICAL_ID_KEY);
            processor.setPhysicalId(value);
        }
        if (StringUtils.isBlank(processor.getSiblings()) && (map.containsKey(SIBLINGS_KEY))) {
            value = map.get(SIBLINGS_KEY);
            processor.setSiblings(value);
        }
        if (StringUtils.isBlank(processor.getCoreId()) && (map.containsKey(CORE_ID_KEY))) {
            value = map.get(CORE_ID_KEY);
            processor.setCoreId(value);
        }
        if (StringUtils.isBlank(processor.getCpuCores()) && (map.containsKey(CPU_CORES_KEY))) {
            value = map.get(CPU_CORES_KEY);
            processor.setCpuCores(value);
        }
        if (StringUtils.isBlank(processor.getApicId()) && (map.containsKey(APIC_ID_KEY))) {
            value = map.get(APIC_ID_KEY);
            processor.setApicId(value);
        }
        if (StringUtils.isBlank(processor.getInitialApicId()) && (map.containsKey(INITIAL_APIC_ID_KEY))) {
            value = map.get(INITIAL_APIC_ID_KEY);
            processor.setInitialApicId(value);
        }
        if (StringUtils.isBlank(processor.getFdivBug()) && (map.containsKey(FDIV_BUG_KEY))) {
            value = map.get(FDIV_BUG_KEY);
            processor.setFdivBug(value);
        }
        if (StringUtils.isBlank(processor.getF00fBug()) && (map.containsKey(F00F_BUG_KEY))) {
            value = map.get(F00F_BUG_KEY);
            processor.setF00fBug(value);
        }
        if (StringUtils.isBlank(processor.getComaBug()) && (map.containsKey(COMA_BUG_KEY))) {
            value = map.get(COMA_BUG_KEY);
            processor.setComaBug(value);
        }
        if (StringUtils.isBlank(processor.getFpu()) && (map.containsKey(FPU_KEY))) {
            value = map.get(FPU_KEY);
            processor.setFpu(value);
        }
        if (StringUtils.isBlank(processor.getFpuException()) && (map.containsKey(FPU_EXCEPTION_KEY))) {
            value = map.get(FPU_EXCEPTION_KEY);
            processor.setFpuException(value);
        }
        if (StringUtils.isBlank(processor.getCpuIdLevel()) && (map.containsKey(CPU_ID_LEVEL_KEY))) {
            value = map.get(CPU_ID_LEVEL_KEY);
            processor.setCpuIdLevel(value);
        }
        if (StringUtils.isBlank(processor.getWp()) && (map.containsKey(WP_KEY))) {
            value = map.get(WP_KEY);
            processor.setWp(value);
        }
        if (StringUtils.isBlank(processor.getFlags()) && (map.containsKey(FLAGS_KEY))) {
            value = map.get(FLAGS_KEY);
            processor.setFlags(value);
        }
        if (StringUtils.isBlank(processor.getClFlushSize()) && (map.containsKey(CL_FLUSH_SIZE_KEY))) {
            value = map.get(CL_FLUSH_SIZE_KEY);
            processor.setClFlushSize(value);
        }
        if (StringUtils.isBlank(processor.getCacheAlignment()) && (map.containsKey(CACHE_ALIGNMENT_KEY))) {
            value = map.get(CACHE_ALIGNMENT_KEY);
            processor.setCacheAlignment(value);
        }
        if (StringUtils.isBlank(processor.getAddressSizes()) && (map.containsKey(ADDRESS_SIZES_KEY))) {
            value = map.get(ADDRESS_SIZES_KEY);
            processor.setAddressSizes(value);
        }
        if (StringUtils.isBlank(processor.getPowerManagement()) && (map.containsKey(POWER_MANAGEMENT_KEY))) {
            value = map.get(POWER_MANAGEMENT_KEY);
            processor.setPowerManagement(value);
        }
    }

    /**
     * Splits one line at its first colon into a trimmed key and a trimmed value. Example: "cpu
     * MHz\t\t: 2400.000" gives ("cpu MHz", "2400.000"), "flags\t:" gives ("flags", null), and "a :
     * b : c" gives ("a", "b : c"). Returns null for a blank line, no colon, a colon in the first
     * position, or a whitespace-only key; retrieve treats null as the end of a block.
     */
    public static Pair<String, String> parseCPUInfoLine(final String line) {
        String key = null;
        String value = null;

        if (StringUtils.isNotBlank(line)) {
            final int colonPosition = line.indexOf(':');

            // indexOf gives -1 when there is no colon, and 0 would mean an empty key, so both are
            // rejected here.
            if (colonPosition > 0) {
                key = line.substring(0, colonPosition).trim();

                if (StringUtils.isNotBlank(key)) {
                    final int valuePosition = colonPosition + 1;

                    // Guards the substring for a line ending in the colon, leaving value null;
                    // "key : " instead yields an empty string after trimming.
                    if (valuePosition < line.length()) {
                        value = line.substring(valuePosition).trim();
                    }
                }
            }
        }

        /* a key without a value still yields a pair, with a null value */
        Pair<String, String> keyValue = null;
        if (StringUtils.isNotBlank(key)) {
            keyValue = new Pair<>(key, value);
        }

        return keyValue;
    }

    /**
     * Builds a Processor from whatever the map holds for the known keys, leaving absent keys null.
     * It is appended to cpuInfo only if at least one field is non-empty, so a block made only of
     * keys not known here adds nothing.
     */
    public static void addProcessor(final Map<String, String> map, final CPUInfo cpuInfo) {
        final Processor processor = new Processor();
        processor.setModelName(map.get(PROCESSOR_MODEL_NAME_KEY));
        // number stays null when the block had no "processor" line, which is what the pruning at
        // the end of retrieve looks for.
        processor.setNumber(map.get(PROCESSOR_KEY));
        processor.setBogoMIPS(map.get(BOGOMIPS_KEY));
        processor.setFeatures(map.get(FEATURES_KEY));
        processor.setCpuImplementer(map.get(CPU_IMPLEMENTER_KEY));
        processor.setCpuArchitecture(map.get(CPU_ARCHITECTURE_KEY));
        processor.setCpuVariant(map.get(CPU_VARIANT_KEY));
        processor.setCpuPart(map.get(CPU_PART_KEY));
        processor.setCpuRevision(map.get(CPU_REVISION_KEY));
        processor.setVendorId(map.get(VENDOR_ID_KEY));
        processor.setCpuFamily(map.get(CPU_FAMILY_KEY));
        processor.setModel(map.get(MODEL_KEY));
        processor.setStepping(map.get(STEPPING_KEY));
        processor.setMicroCode(map.get(MICROCODE_KEY));
        processor.setCpuMHz(map.get(CPU_MHZ_KEY));
        processor.setCacheSize(map.get(CACHE_SIZE_KEY));
        processor.setPhysicalId(map.get(PHYSICAL_ID_KEY));
        processor.setSiblings(map.get(SIBLINGS_KEY));
        processor.setCoreId(map.get(CORE_ID_KEY));
        processor.setCpuCores(map.get(CPU_CORES_KEY));
        processor.setApicId(map.get(APIC_ID_KEY));
        processor.setInitialApicId(map.get(INITIAL_APIC_ID_KEY));
        processor.setFdivBug(map.get(FDIV_BUG_KEY));
        processor.setF00fBug(map.get(F00F_BUG_KEY));
        processor.setComaBug(map.get(COMA_BUG_KEY));
        processor.setFpu(map.get(FPU_KEY));
        processor.setFpuException(map.get(FPU_EXCEPTION_KEY));
        processor.setCpuIdLevel(map.get(CPU_ID_LEVEL_KEY));
        processor.setWp(map.get(WP_KEY));
        processor.setFlags(map.get(FLAGS_KEY));
        processor.setClFlushSize(map.get(CL_FLUSH_SIZE_KEY));
        processor.setCacheAlignment(map.get(CACHE_ALIGNMENT_KEY));
        processor.setAddressSizes(map.get(ADDRESS_SIZES_KEY));
        processor.setPowerManagement(map.get(POWER_MANAGEMENT_KEY));

        if (!processor.isEmpty()) {
            cpuInfo.mProcessors.add(processor);
        }
    }

    /**
     * Reads the file once and never returns null. If the file is missing, not a regular file,
     * unreadable or access is denied, the result is empty with isSuccess false. Lines accumulate
     * in one map, and a blank line or a line parseCPUInfoLine rejects ends the current block.
     * Example: "processor : 0", "bogomips : 4800.00", "", "processor : 1" yields processors
     * numbered 0 and 1; the second is added by the flush after the loop.
     */
    public static CPUInfo retrieve() {
        final File cpuInfoFile = new File(CPU_INFO_PATH);

        final CPUInfo cpuInfo = new CPUInfo();
        cpuInfo.mSuccess = false;

        try {
            // A missing path or a directory skips everything, including the pruning below.
            if (cpuInfoFile.exists() && cpuInfoFile.isFile()) {
                LineIterator lineIterator = null;
                try {
                    final Map<String, String> map = new HashMap<>();

                    // An IOException from opening or reading lands in the catch below with
                    // mSuccess still false.
                    lineIterator = FileUtils.lineIterator(cpuInfoFile);
                    String line = null;
                    String topLevelProcessor = null;
                    String processorModelName = null;

                    while (lineIterator.hasNext()) {
                        line = lineIterator.nextLine();

                        // A blank line ends a processor block.
                        if (StringUtils.isBlank(line)) {
                            topLevelProcessor = map.get(TOP_LEVEL_PROCESSOR_KEY);
                            processorModelName = map.get(PROCESSOR_MODEL_NAME_KEY);

                            // When a block has "Processor" but no "model name", that value becomes
                            // the model name. Since "Processor" is never cleared, every later
                            // block without its own model name inherits it.
                            if ((topLevelProcessor != null) && (processorModelName == null)) {
                                map.put(PROCESSOR_MODEL_NAME_KEY, topLevelProcessor);
                            }

                            // addProcessor must run before clearValuesMap, because it reads the
                            // per-processor keys that clearValuesMap removes.
                            addProcessor(map, cpuInfo);

                            clearValuesMap(map);
                        } else {
                            final Pair<String, String> keyValue = parseCPUInfoLine(line);

                            if (keyValue != null) {
                                // Lower-case "bogomips" is stored as "BogoMIPS" so both spellings
                                // fill the same field; other keys are stored as written, and a
                                // repeated key overwrites the earlier value.
                                if (BOGOMIPS_KEY.toLowerCase().equals(keyValue.first)) {
                                    map.put(BOGOMIPS_KEY, keyValue.second);
                                } else {
                                    map.put(keyValue.first, keyValue.second);
                                }
                            } else {
                                // A non-blank line that is not a key/value pair ends the block
                                // exactly as a blank line does, including the model-name fallback.
                                topLevelProcessor = map.get(TOP_LEVEL_PROCESSOR_KEY);
                                processorModelName = map.get(PROCESSOR_MODEL_NAME_KEY);

                                if ((topLevelProcessor != null) && (processorModelName == null)) {
                                    map.put(PROCESSOR_MODEL_NAME_KEY, topLevelProcessor);
                                }

                                addProcessor(map, cpuInfo);

                                clearValuesMap(map);
                            }
                        }
                    }

                    // Flushes a last block not followed by a separator. Because clearValuesMap
                    // removes "processor", its presence means a new block began after the last
                    // separator. A trailing block of only shared keys such as Hardware or Features
                    // therefore creates no entry here.
                    if (!map.isEmpty() && map.containsKey(PROCESSOR_KEY)) {
                        topLevelProcessor = map.get(TOP_LEVEL_PROCESSOR_KEY);
                        processorModelName = map.get(PROCESSOR_MODEL_NAME_KEY);

                        if ((topLevelProcessor != null) && (processorModelName == null)) {
                            map.put(PROCESSOR_MODEL_NAME_KEY, topLevelProcessor);
                        }

                        addProcessor(map, cpuInfo);
                        clearValuesMap(map);
                    }

                    // Copies keys still in the map into processors whose matching fields are
                    // blank. These are mainly the kept Features and CPU implementer-to-revision
                    // keys, plus per-processor keys from a trailing block that had no "processor"
                    // line and was not flushed. Example: a Features line that appears once after
                    // all numbered blocks is given to every processor without its own.
                    for (final Processor processor : cpuInfo.mProcessors) {
                        copyValuesFromMap(map, processor);
                    }

                    // Taken after the loop; since these keys are never cleared, the last value
                    // seen anywhere in the file is used, or null if the key never appeared.
                    cpuInfo.mHardware = map.get(HARDWARE_KEY);
                    cpuInfo.mRevision = map.get(REVISION_KEY);
                    cpuInfo.mSerial = map.get(SERIAL_KEY);

                    // Reached only when the whole file was read; an IOException skips this, but
                    // processors already added are kept.
                    cpuInfo.mSuccess = true;
                } catch (IOException ignored) {
                } finally {
                    // Closes the file whether the loop finished or threw.
                    LineIterator.closeQuietly(lineIterator);
                }

                /* if at least one processor has the "processor" key (its number),
                   remove all "processors" that do not have that key */
                boolean allProcessorsHaveTheNumberKey = false;
                int index = 0;

                // Stops at the first processor with a non-blank number, so the flag ends true when
                // any processor has one and false for an empty list or one with no numbers.
                while ((index < cpuInfo.mProcessors.size()) && !allProcessorsHaveTheNumberKey) {
                    allProcessorsHaveTheNumberKey = StringUtils.isNotBlank(cpuInfo.mProcessors.get(index).getNumber());
                    ++index;
                }

                // Drops entries built from blocks with no "processor" line, such as a block of
                // shared keys like Features, or leftover shared keys after consecutive blank
                // lines. If no processor has a number, all entries are kept.
                if (allProcessorsHaveTheNumberKey) {
                    // Removal goes through the Iterator so the list can shrink during the walk
                    // without a ConcurrentModificationException.
                    final Iterator<Processor> processorIterator = cpuInfo.mProcessors.iterator();

                    String processorNumber;
                    while (processorIterator.hasNext()) {
                        processorNumber = processorIterator.next().getNumber();

                        if (StringUtils.isBlank(processorNumber)) {
                            processorIterator.remove();
                        }
                    }
                }
            }
        } catch (SecurityException ignored) {
        }

        return cpuInfo;
    }

    public CPUInfo() {
        /* empty constructor */
    }

    /**
     * True when no processor was kept and the three board strings are null or empty, as after a
     * missing file.
     */
    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return mProcessors.isEmpty() &&
               StringUtils.isEmpty(mHardware) &&
               StringUtils.isEmpty(mRevision) &&
               StringUtils.isEmpty(mSerial);
    }

    /**
     * Reports whether retrieve read the whole file; true together with isEmpty means the file was
     * read but held nothing recognized.
     */
    @JsonIgnore
    public boolean isSuccess() {
        return mSuccess;
    }

    /**
     * One processor block, with every value kept as the trimmed text from the file and not parsed
     * further; null fields are omitted from JSON. Most accessors are private and are called by the
     * outer class's static helpers, which nested-class access allows.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static final class Processor implements Emptiable {

        /**
         * From "model name", or from the "Processor" value when the block has none.
         */
        @JsonProperty("modelName")
        public String modelName;

        /**
         * The "processor" value; retrieve prunes entries lacking it when any entry has one.
         */
        @JsonProperty("number")
        public String number;

        /**
         * Filled from either "BogoMIPS" or "bogomips".
         */
        @JsonProperty("bogoMIPS")
        public String bogoMIPS;

        /**
         * Can be inherited from earlier blocks or from the final copyValuesFromMap pass, because
         * its key is not cleared between blocks.
         */
        @JsonProperty("features")
        public String features;

        @JsonProperty("cpuImplementer")
        public String cpuImplementer;

        @JsonProperty("cpuArchitecture")
        public String cpuArchitecture;

        @JsonProperty("cpuVariant")
        public String cpuVariant;

        @JsonProperty("cpuPart")
        public String cpuPart;

        @JsonProperty("cpuRevision")
        public String cpuRevision;

        @JsonProperty("vendorId")
        public String vendorId;

        @JsonProperty("cpuFamily")
        public String cpuFamily;

        @JsonProperty("model")
        public String model;

        @JsonProperty("stepping")
        public String stepping;

        @JsonProperty("microCode")
        public String microCode;

        @JsonProperty("cpuMHz")
        public String cpuMHz;

        @JsonProperty("cacheSize")
        public String cacheSize;

        @JsonProperty("physicalId")
        public String physicalId;

        @JsonProperty("siblings")
        public String siblings;

        @JsonProperty("coreId")
        public String coreId;

        @JsonProperty("cpuCores")
        public String cpuCores;

        @JsonProperty("apicId")
        public String apicId;

        @JsonProperty("initialAPICId")
        public String initialApicId;

        @JsonProperty("fdivBug")
        public String fdivBug;

        @JsonProperty("f00fBug")
        public String f00fBug;

        @JsonProperty("comaBug")
        public String comaBug;

        @JsonProperty("fpu")
        public String fpu;

        @JsonProperty("fpuException")
        public String fpuException;

        @JsonProperty("cpuIdLevel")
        public String cpuIdLevel;

        @JsonProperty("wp")
        public String wp;

        @JsonProperty("flags")
        public String flags;

        @JsonProperty("clFlushSize")
        public String clFlushSize;

        @JsonProperty("cacheAlignment")
        public String cacheAlignment;

        @JsonProperty("addressSizes")
        public String addressSizes;

        @JsonProperty("powerManagement")
        public String powerManagement;

        /**
         * Like the other setters, stores the given value and returns it.
         */
        private String setModelName(String modelName) {
            return this.modelName = modelName;
        }

        private String getNumber() {
            return number;
        }

        private String setNumber(String number) {
            this.number = number;
            return number;
        }

        private String setBogoMIPS(String bogoMIPS) {
            this.bogoMIPS = bogoMIPS;
            return bogoMIPS;
        }

        public String getFeatures() {
            return features;
        }

        public String setFeatures(String features) {
            this.features = features;
            return features;
        }

        public String getCpuImplementer() {
            return cpuImplementer;
        }

        private String setCpuImplementer(String cpuImplementer) {
            this.cpuImplementer = cpuImplementer;
            return cpuImplementer;
        }

        private String getCpuArchitecture() {
            return cpuArchitecture;
        }

        private String setCpuArchitecture(String cpuArchitecture) {
            this.cpuArchitecture = cpuArchitecture;
            return cpuArchitecture;
        }

        private String getCpuVariant() {
            return cpuVariant;
        }

        private String setCpuVariant(String cpuVariant) {
            this.cpuVariant = cpuVariant;
            return cpuVariant;
        }

        private String getCpuPart() {
            return cpuPart;
        }

        private String setCpuPart(String cpuPart) {
            this.cpuPart = cpuPart;
            return cpuPart;
        }

        private String getCpuRevision() {
            return cpuRevision;
        }

        private String setCpuRevision(String cpuRevision) {
            this.cpuRevision = cpuRevision;
            return cpuRevision;
        }

        private String getVendorId() {
            return vendorId;
        }

        private String setVendorId(String vendorId) {
            this.vendorId = vendorId;
            return vendorId;
        }

        private String getCpuFamily() {
            return cpuFamily;
        }

        private String setCpuFamily(String cpuFamily) {
            this.cpuFamily = cpuFamily;
            return cpuFamily;
        }

        private String getModel() {
            return model;
        }

        private String setModel(String model) {
            this.model = model;
            return model;
        }

        private String getStepping() {
            return stepping;
        }

        private String setStepping(String stepping) {
            this.stepping = stepping;
            return stepping;
        }

        private String getMicroCode() {
            return microCode;
        }

        private String setMicroCode(String microCode) {
            this.microCode = microCode;
            return microCode;
        }

        private String getCpuMHz() {
            return cpuMHz;
        }

        private String setCpuMHz(String cpuMHz) {
            this.cpuMHz = cpuMHz;
            return cpuMHz;
        }

        private String getCacheSize() {
            return cacheSize;
        }

        private String setCacheSize(String cacheSize) {
            this.cacheSize = cacheSize;
            return cacheSize;
        }

        private String getPhysicalId() {
            return physicalId;
        }

        private String setPhysicalId(String physicalId) {
            this.physicalId = physicalId;
            return physicalId;
        }

        private String getSiblings() {
            return siblings;
        }

        private String setSiblings(String siblings) {
            this.siblings = siblings;
            return siblings;
        }

        private String getCoreId() {
            return coreId;
        }

        private String setCoreId(String coreId) {
            this.coreId = coreId;
            return coreId;
        }

        private String getCpuCores() {
            return cpuCores;
        }

        private String setCpuCores(String cpuCores) {
            this.cpuCores = cpuCores;
            return cpuCores;
        }

        private String getApicId() {
            return apicId;
        }

        private String setApicId(String apicId) {
            this.apicId = apicId;
            return apicId;
        }

        private String getInitialApicId() {
            return initialApicId;
        }

        private String setInitialApicId(String initialApicId) {
            this.initialApicId = initialApicId;
            return initialApicId;
        }

        private String getFdivBug() {
            return fdivBug;
        }

        private String setFdivBug(String fdivBug) {
            this.fdivBug = fdivBug;
            return fdivBug;
        }

        private String getF00fBug() {
            return f00fBug;
        }

        private String setF00fBug(String f00fBug) {
            this.f00fBug = f00fBug;
            return f00fBug;
        }

        private String getComaBug() {
            return comaBug;
        }

        private String setComaBug(String comaBug) {
            this.comaBug = comaBug;
            return comaBug;
        }

        private String getFpu() {
            return fpu;
        }

        private String setFpu(String fpu) {
            this.fpu = fpu;
            return fpu;
        }

        private String getFpuException() {
            return fpuException;
        }

        private String setFpuException(String fpuException) {
            this.fpuException = fpuException;
            return fpuException;
        }

        private String getCpuIdLevel() {
            return cpuIdLevel;
        }

        private String setCpuIdLevel(String cpuIdLevel) {
            this.cpuIdLevel = cpuIdLevel;
            return cpuIdLevel;
        }

        private String getWp() {
            return wp;
        }

        private String setWp(String wp) {
            this.wp = wp;
            return wp;
        }

        private String getFlags() {
            return flags;
        }

        private String setFlags(String flags) {
            this.flags = flags;
            return flags;
        }

        private String getClFlushSize() {
            return clFlushSize;
        }

        private String setClFlushSize(String clFlushSize) {
            this.clFlushSize = clFlushSize;
            return clFlushSize;
        }

        private String getCacheAlignment() {
            return cacheAlignment;
        }

        private String setCacheAlignment(String cacheAlignment) {
            this.cacheAlignment = cacheAlignment;
            return cacheAlignment;
        }

        private String getAddressSizes() {
            return addressSizes;
        }

        private String setAddressSizes(String addressSizes) {
            this.addressSizes = addressSizes;
            return addressSizes;
        }

        private String getPowerManagement() {
            return powerManagement;
        }

        private String setPowerManagement(String powerManagement) {
            this.powerManagement = powerManagement;
            return powerManagement;
        }

        /**
         * True when every field is null or empty; addProcessor relies on this to skip blocks that
         * yielded no known value.
         */
        @Override
        @JsonIgnore
        public boolean isEmpty() {
            return StringUtils.isEmpty(modelName) &&
                   StringUtils.isEmpty(number) &&
                   StringUtils.isEmpty(bogoMIPS) &&
                   StringUtils.isEmpty(features) &&
                   StringUtils.isEmpty(cpuImplementer) &&
                   StringUtils.isEmpty(cpuArchitecture) &&
                   StringUtils.isEmpty(cpuVariant) &&
                   StringUtils.isEmpty(cpuPart) &&
                   StringUtils.isEmpty(cpuRevision) &&
                   StringUtils.isEmpty(vendorId) &&
                   StringUtils.isEmpty(cpuFamily) &&
                   StringUtils.isEmpty(model) &&
                   StringUtils.isEmpty(stepping) &&
                   StringUtils.isEmpty(microCode) &&
                   StringUtils.isEmpty(cpuMHz) &&
                   StringUtils.isEmpty(cacheSize) &&
                   StringUtils.isEmpty(physicalId) &&
                   StringUtils.isEmpty(siblings) &&
                   StringUtils.isEmpty(coreId) &&
                   StringUtils.isEmpty(cpuCores) &&
                   StringUtils.isEmpty(apicId) &&
                   StringUtils.isEmpty(initialApicId) &&
                   StringUtils.isEmpty(fdivBug) &&
                   StringUtils.isEmpty(f00fBug) &&
                   StringUtils.isEmpty(comaBug) &&
                   StringUtils.isEmpty(fpu) &&
                   StringUtils.isEmpty(fpuException) &&
                   StringUtils.isEmpty(cpuIdLevel) &&
                   StringUtils.isEmpty(wp) &&
                   StringUtils.isEmpty(flags) &&
                   StringUtils.isEmpty(clFlushSize) &&
                   StringUtils.isEmpty(cacheAlignment) &&
                   StringUtils.isEmpty(addressSizes) &&
                   StringUtils.isEmpty(powerManagement);
        }

        public Processor() {
            /* empty constructor */
        }
    }
}
