package zaltevo.v0910api01.sam.scriptengine;

/**
 * Token literal values and constants.
 */
public interface ScriptParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 6;
  /** RegularExpression Id. */
  int FORMAL_COMMENT = 7;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 8;
  /** RegularExpression Id. */
  int TRUE = 9;
  /** RegularExpression Id. */
  int FALSE = 10;
  /** RegularExpression Id. */
  int DELETE = 11;
  /** RegularExpression Id. */
  int DOWNLOAD = 12;
  /** RegularExpression Id. */
  int UPLOAD = 13;
  /** RegularExpression Id. */
  int CREATE = 14;
  /** RegularExpression Id. */
  int SET = 15;
  /** RegularExpression Id. */
  int RESET = 16;
  /** RegularExpression Id. */
  int SHOW = 17;
  /** RegularExpression Id. */
  int ERROR = 18;
  /** RegularExpression Id. */
  int ON = 19;
  /** RegularExpression Id. */
  int USE = 20;
  /** RegularExpression Id. */
  int START = 21;
  /** RegularExpression Id. */
  int STOP = 22;
  /** RegularExpression Id. */
  int REMOVE = 23;
  /** RegularExpression Id. */
  int DISABLE = 24;
  /** RegularExpression Id. */
  int ENABLE = 25;
  /** RegularExpression Id. */
  int SAVE = 26;
  /** RegularExpression Id. */
  int CLEAR = 27;
  /** RegularExpression Id. */
  int DIAGNOSE = 28;
  /** RegularExpression Id. */
  int REVIVE = 29;
  /** RegularExpression Id. */
  int ACTIVATE = 30;
  /** RegularExpression Id. */
  int DEACTIVATE = 31;
  /** RegularExpression Id. */
  int RECOPY = 32;
  /** RegularExpression Id. */
  int RECREATE = 33;
  /** RegularExpression Id. */
  int AUTOCONFIGURE = 34;
  /** RegularExpression Id. */
  int SUSPEND = 35;
  /** RegularExpression Id. */
  int RESUME = 36;
  /** RegularExpression Id. */
  int RECOVER = 37;
  /** RegularExpression Id. */
  int CHECK = 38;
  /** RegularExpression Id. */
  int REPAIR = 39;
  /** RegularExpression Id. */
  int CONTROLLER = 40;
  /** RegularExpression Id. */
  int DRIVE = 41;
  /** RegularExpression Id. */
  int DRIVES = 42;
  /** RegularExpression Id. */
  int ALL_DRIVES = 43;
  /** RegularExpression Id. */
  int DRIVE_COUNT = 44;
  /** RegularExpression Id. */
  int STORAGE_ARRAY = 45;
  /** RegularExpression Id. */
  int HOST = 46;
  /** RegularExpression Id. */
  int HOST_GROUP = 47;
  /** RegularExpression Id. */
  int TRAY = 48;
  /** RegularExpression Id. */
  int HOST_PORT = 49;
  /** RegularExpression Id. */
  int VOLUME = 50;
  /** RegularExpression Id. */
  int VOLUME_GROUP = 51;
  /** RegularExpression Id. */
  int CONT_A = 52;
  /** RegularExpression Id. */
  int CONT_B = 53;
  /** RegularExpression Id. */
  int FILE = 54;
  /** RegularExpression Id. */
  int CONTINUE = 55;
  /** RegularExpression Id. */
  int MAPPING = 56;
  /** RegularExpression Id. */
  int HOST_TOPOLOGY = 57;
  /** RegularExpression Id. */
  int VOLUME_COPY = 58;
  /** RegularExpression Id. */
  int ALL_CONTROLLERS = 59;
  /** RegularExpression Id. */
  int ALL_HOST_PORTS = 60;
  /** RegularExpression Id. */
  int SNAPSHOT = 61;
  /** RegularExpression Id. */
  int DRIVE_CHANNEL = 62;
  /** RegularExpression Id. */
  int DRIVE_CHANNELS = 63;
  /** RegularExpression Id. */
  int ALL_DRIVE_CHANNELS = 64;
  /** RegularExpression Id. */
  int REMOTE_MIRROR = 65;
  /** RegularExpression Id. */
  int RESERVATIONS = 66;
  /** RegularExpression Id. */
  int MIRROR_REPOSITORY = 67;
  /** RegularExpression Id. */
  int DRIVEFIRMWARE = 68;
  /** RegularExpression Id. */
  int WRITE_CONSISTENCY = 69;
  /** RegularExpression Id. */
  int MODE = 70;
  /** RegularExpression Id. */
  int STATUS = 71;
  /** RegularExpression Id. */
  int AVAILABILITY = 72;
  /** RegularExpression Id. */
  int PROFILE = 73;
  /** RegularExpression Id. */
  int USER_LABEL = 74;
  /** RegularExpression Id. */
  int HEALTH_STATUS = 75;
  /** RegularExpression Id. */
  int NVSRAM_BYTE = 76;
  /** RegularExpression Id. */
  int NVSRAM_FILE = 77;
  /** RegularExpression Id. */
  int FIRMWARE_FILE = 78;
  /** RegularExpression Id. */
  int FIRMWARE = 79;
  /** RegularExpression Id. */
  int STATEDUMP = 80;
  /** RegularExpression Id. */
  int STATECAPTURE = 81;
  /** RegularExpression Id. */
  int NVSRAM = 82;
  /** RegularExpression Id. */
  int TIME_OF_DAY = 83;
  /** RegularExpression Id. */
  int ONLINE = 84;
  /** RegularExpression Id. */
  int OFFLINE = 85;
  /** RegularExpression Id. */
  int BATTERY_INSTALL_DATE = 86;
  /** RegularExpression Id. */
  int BATTERY_AGE = 87;
  /** RegularExpression Id. */
  int BOARD_ID = 88;
  /** RegularExpression Id. */
  int CACHE_BLOCK_SIZE = 89;
  /** RegularExpression Id. */
  int CACHE_FLUSH_MODIFIER = 90;
  /** RegularExpression Id. */
  int CACHE_MEMORY_SIZE = 91;
  /** RegularExpression Id. */
  int CACHE_WO_BATTERY_ENABLED = 92;
  /** RegularExpression Id. */
  int CAPACITY = 93;
  /** RegularExpression Id. */
  int KB = 94;
  /** RegularExpression Id. */
  int MB = 95;
  /** RegularExpression Id. */
  int GB = 96;
  /** RegularExpression Id. */
  int BYTES = 97;
  /** RegularExpression Id. */
  int TB = 98;
  /** RegularExpression Id. */
  int CLEAR_EVENT_LOG = 99;
  /** RegularExpression Id. */
  int VOLUME_DISTRIBUTION = 100;
  /** RegularExpression Id. */
  int DEMAND_FLUSH_AMOUNT = 101;
  /** RegularExpression Id. */
  int DEMAND_FLUSH_THRESHOLD = 102;
  /** RegularExpression Id. */
  int DISABLED = 103;
  /** RegularExpression Id. */
  int ENTERPRISE_CACHE_DUMP_ENABLED = 104;
  /** RegularExpression Id. */
  int HIGH = 105;
  /** RegularExpression Id. */
  int HIGHEST = 106;
  /** RegularExpression Id. */
  int HOT_SPARE = 107;
  /** RegularExpression Id. */
  int HOT_SPARES = 108;
  /** RegularExpression Id. */
  int HOT_SPARE_COVERAGE = 109;
  /** RegularExpression Id. */
  int IMMEDIATE = 110;
  /** RegularExpression Id. */
  int INFINITE = 111;
  /** RegularExpression Id. */
  int NONE = 112;
  /** RegularExpression Id. */
  int MAPPING_DEFAULT = 113;
  /** RegularExpression Id. */
  int MEDIA_SCAN_ENABLED = 114;
  /** RegularExpression Id. */
  int MEDIA_SCAN_RATE = 115;
  /** RegularExpression Id. */
  int MEDIUM = 116;
  /** RegularExpression Id. */
  int MIRROR_ENABLED = 117;
  /** RegularExpression Id. */
  int MIRROR_CACHE_ENABLED = 118;
  /** RegularExpression Id. */
  int MODE_FMT = 119;
  /** RegularExpression Id. */
  int OWNER = 120;
  /** RegularExpression Id. */
  int REDUNDANCY_CHECK_ENABLED = 121;
  /** RegularExpression Id. */
  int PASSWORD = 122;
  /** RegularExpression Id. */
  int REMOTE_PASSWORD = 123;
  /** RegularExpression Id. */
  int READ_CACHE_ENABLED = 124;
  /** RegularExpression Id. */
  int READ_AHEAD_MULTIPLIER = 125;
  /** RegularExpression Id. */
  int SEGMENT_SIZE = 126;
  /** RegularExpression Id. */
  int MODIFICATION_PRIORITY = 127;
  /** RegularExpression Id. */
  int RESET_CONFIG = 128;
  /** RegularExpression Id. */
  int RAID_LEVEL = 129;
  /** RegularExpression Id. */
  int LOW = 130;
  /** RegularExpression Id. */
  int LOWEST = 131;
  /** RegularExpression Id. */
  int USAGE_HINT = 132;
  /** RegularExpression Id. */
  int MULTIMEDIA = 133;
  /** RegularExpression Id. */
  int DATABASE = 134;
  /** RegularExpression Id. */
  int FILE_SYSTEM = 135;
  /** RegularExpression Id. */
  int WRITE_CACHE_ENABLED = 136;
  /** RegularExpression Id. */
  int GLOBAL_NVSRAM_BYTE = 137;
  /** RegularExpression Id. */
  int HOST_NVSRAM_BYTE = 138;
  /** RegularExpression Id. */
  int HOST_TYPE_TABLE = 139;
  /** RegularExpression Id. */
  int SNAPSHOT_VOLUME = 140;
  /** RegularExpression Id. */
  int BASE_VOLUME = 141;
  /** RegularExpression Id. */
  int REPOSITORY_DRIVES = 142;
  /** RegularExpression Id. */
  int REPOSITORY_DRIVE_COUNT = 143;
  /** RegularExpression Id. */
  int REPOSITORY_PERCENT_OF_BASE = 144;
  /** RegularExpression Id. */
  int REPOSITORY_VOLUME_GROUP = 145;
  /** RegularExpression Id. */
  int REPOSITORY_RAID_LEVEL = 146;
  /** RegularExpression Id. */
  int REPOSITORY_FULL_POLICY = 147;
  /** RegularExpression Id. */
  int FAIL_BASE_WRITES = 148;
  /** RegularExpression Id. */
  int FAIL_SNAPSHOT = 149;
  /** RegularExpression Id. */
  int REPOSITORY_USER_LABEL = 150;
  /** RegularExpression Id. */
  int WARNING_THRESHOLD_PERCENT = 151;
  /** RegularExpression Id. */
  int MAP_LATER = 152;
  /** RegularExpression Id. */
  int AUTOMATIC = 153;
  /** RegularExpression Id. */
  int VOLUMES = 154;
  /** RegularExpression Id. */
  int DRIVE_SET = 155;
  /** RegularExpression Id. */
  int DISABLE_SNAPSHOT = 156;
  /** RegularExpression Id. */
  int RECREATE_SNAPSHOT = 157;
  /** RegularExpression Id. */
  int INCREASE_VOL_CAPACITY = 158;
  /** RegularExpression Id. */
  int INCREMENTAL_CAPACITY = 159;
  /** RegularExpression Id. */
  int RLS_BASELINE = 160;
  /** RegularExpression Id. */
  int CURRENT_TIME = 161;
  /** RegularExpression Id. */
  int CONTENT = 162;
  /** RegularExpression Id. */
  int RLS_COUNTS = 163;
  /** RegularExpression Id. */
  int FEATURE_KEY = 164;
  /** RegularExpression Id. */
  int HOST_TYPE = 165;
  /** RegularExpression Id. */
  int HOST_IDENTIFIER = 166;
  /** RegularExpression Id. */
  int LUN = 167;
  /** RegularExpression Id. */
  int DEFAULT_HOST_TYPE = 168;
  /** RegularExpression Id. */
  int PERFORMANCE_STATS = 169;
  /** RegularExpression Id. */
  int PERFORMANCE_MONITOR = 170;
  /** RegularExpression Id. */
  int OPERATIONAL_STATE = 171;
  /** RegularExpression Id. */
  int OPTIMAL = 172;
  /** RegularExpression Id. */
  int FAILED = 173;
  /** RegularExpression Id. */
  int DEGRADED = 174;
  /** RegularExpression Id. */
  int CONFIGURATION = 175;
  /** RegularExpression Id. */
  int ROLE = 176;
  /** RegularExpression Id. */
  int PRIMARY = 177;
  /** RegularExpression Id. */
  int PRIMARIES = 178;
  /** RegularExpression Id. */
  int SECONDARY = 179;
  /** RegularExpression Id. */
  int FORCE = 180;
  /** RegularExpression Id. */
  int SAMPLE_INTERVAL = 181;
  /** RegularExpression Id. */
  int SAMPLE_ITERATIONS = 182;
  /** RegularExpression Id. */
  int CRITICAL_EVENTS = 183;
  /** RegularExpression Id. */
  int ALL_EVENTS = 184;
  /** RegularExpression Id. */
  int PREFERRED_VOLUME_OWNERS = 185;
  /** RegularExpression Id. */
  int ENFORCESOFTLIMIT = 186;
  /** RegularExpression Id. */
  int DOWNGRADE = 187;
  /** RegularExpression Id. */
  int MODE_PAGE = 188;
  /** RegularExpression Id. */
  int FAILOVER_ALERT_DELAY = 189;
  /** RegularExpression Id. */
  int SOURCE = 190;
  /** RegularExpression Id. */
  int TARGET = 191;
  /** RegularExpression Id. */
  int COPY_PRIORITY = 192;
  /** RegularExpression Id. */
  int RLOGIN_ENABLED = 193;
  /** RegularExpression Id. */
  int IP_ADDRESS = 194;
  /** RegularExpression Id. */
  int SUBNET_MASK = 195;
  /** RegularExpression Id. */
  int GATEWAY_IP_ADDRESS = 196;
  /** RegularExpression Id. */
  int ALL_VOLUMES = 197;
  /** RegularExpression Id. */
  int TARGET_READ_ONLY_ENABLED = 198;
  /** RegularExpression Id. */
  int ALL_TRAYS = 199;
  /** RegularExpression Id. */
  int CANDIDATES = 200;
  /** RegularExpression Id. */
  int DEFAULT_GROUP = 201;
  /** RegularExpression Id. */
  int SESSION = 202;
  /** RegularExpression Id. */
  int ERROR_ACTION = 203;
  /** RegularExpression Id. */
  int PERFMON_INTERVAL = 204;
  /** RegularExpression Id. */
  int PERFMON_ITERATIONS = 205;
  /** RegularExpression Id. */
  int FEATURE = 206;
  /** RegularExpression Id. */
  int FEATURES = 207;
  /** RegularExpression Id. */
  int EVENT_LOG = 208;
  /** RegularExpression Id. */
  int TIME = 209;
  /** RegularExpression Id. */
  int COUNT = 210;
  /** RegularExpression Id. */
  int DATA_TRANSFER = 211;
  /** RegularExpression Id. */
  int LOCATE = 212;
  /** RegularExpression Id. */
  int DRIVE_FIRMWARE_DOWNLOAD = 213;
  /** RegularExpression Id. */
  int INITIALIZE = 214;
  /** RegularExpression Id. */
  int RECONSTRUCT = 215;
  /** RegularExpression Id. */
  int STATE = 216;
  /** RegularExpression Id. */
  int STORAGEPARTITION2 = 217;
  /** RegularExpression Id. */
  int STORAGEPARTITION4 = 218;
  /** RegularExpression Id. */
  int STORAGEPARTITION8 = 219;
  /** RegularExpression Id. */
  int STORAGEPARTITION16 = 220;
  /** RegularExpression Id. */
  int STORAGEPARTITION64 = 221;
  /** RegularExpression Id. */
  int STORAGEPARTITIONMAX = 222;
  /** RegularExpression Id. */
  int TRAY_POSITIONS = 223;
  /** RegularExpression Id. */
  int PATTERN_FILE = 224;
  /** RegularExpression Id. */
  int TEST_ID = 225;
  /** RegularExpression Id. */
  int ALL_CHANNELS = 226;
  /** RegularExpression Id. */
  int LOOPBACK_DRIVE_CHANNEL = 227;
  /** RegularExpression Id. */
  int BOOTP = 228;
  /** RegularExpression Id. */
  int HOST_CHANNEL = 229;
  /** RegularExpression Id. */
  int PREFERRED_ID = 230;
  /** RegularExpression Id. */
  int HOST_CHANNEL_ID = 231;
  /** RegularExpression Id. */
  int ADD_DRIVES = 232;
  /** RegularExpression Id. */
  int DEFRAGMENT = 233;
  /** RegularExpression Id. */
  int SUMMARY = 234;
  /** RegularExpression Id. */
  int REMOTE_ARRAY_NAME = 235;
  /** RegularExpression Id. */
  int REMOTE_ARRAY_WWN = 236;
  /** RegularExpression Id. */
  int SYNC_PRIORITY = 237;
  /** RegularExpression Id. */
  int WRITE_ORDER = 238;
  /** RegularExpression Id. */
  int PRESERVED = 239;
  /** RegularExpression Id. */
  int NOT_PRESERVED = 240;
  /** RegularExpression Id. */
  int WRITE_MODE = 241;
  /** RegularExpression Id. */
  int SYNCHRONOUS = 242;
  /** RegularExpression Id. */
  int ASYNCHRONOUS = 243;
  /** RegularExpression Id. */
  int SYNCHRONIZE = 244;
  /** RegularExpression Id. */
  int LOCAL_VOLUME = 245;
  /** RegularExpression Id. */
  int LOCAL_VOLUMES = 246;
  /** RegularExpression Id. */
  int ACCESS_VOLUME = 247;
  /** RegularExpression Id. */
  int ADD_CAPACITY = 248;
  /** RegularExpression Id. */
  int ACTION_PROGRESS = 249;
  /** RegularExpression Id. */
  int FIRMWARE_PENDING_AREA = 250;
  /** RegularExpression Id. */
  int ACTIVATE_NOW = 251;
  /** RegularExpression Id. */
  int GLOBAL_SETTINGS = 252;
  /** RegularExpression Id. */
  int VOLUME_CONFIG_AND_SETTINGS = 253;
  /** RegularExpression Id. */
  int LUN_MAPPINGS = 254;
  /** RegularExpression Id. */
  int LUN_MAPPING = 255;
  /** RegularExpression Id. */
  int ALL_CONFIG = 256;
  /** RegularExpression Id. */
  int SUPPORT_DATA = 257;
  /** RegularExpression Id. */
  int LOG = 258;
  /** RegularExpression Id. */
  int LOG_FILE = 259;
  /** RegularExpression Id. */
  int UNREADABLE_SECTORS = 260;
  /** RegularExpression Id. */
  int SOURCE_CANDIDATES = 261;
  /** RegularExpression Id. */
  int TARGET_CANDIDATES = 262;
  /** RegularExpression Id. */
  int MAPPINGS = 263;
  /** RegularExpression Id. */
  int AUTO_RESYNC = 264;
  /** RegularExpression Id. */
  int ENABLED = 265;
  /** RegularExpression Id. */
  int CONNECTIVITY = 266;
  /** RegularExpression Id. */
  int FAILEDONLY = 267;
  /** RegularExpression Id. */
  int DOWNLOADPROGRESS = 268;
  /** RegularExpression Id. */
  int DRIVE_TYPE = 269;
  /** RegularExpression Id. */
  int VOLUME_GROUP_WIDTH = 270;
  /** RegularExpression Id. */
  int VOLUME_GROUP_COUNT = 271;
  /** RegularExpression Id. */
  int UNIFORM_VOLUME_COUNT = 272;
  /** RegularExpression Id. */
  int HOT_SPARE_COUNT = 273;
  /** RegularExpression Id. */
  int AUTO_CONFIGURATION = 274;
  /** RegularExpression Id. */
  int FIBRE = 275;
  /** RegularExpression Id. */
  int SATA = 276;
  /** RegularExpression Id. */
  int PATA = 277;
  /** RegularExpression Id. */
  int OFFSET = 278;
  /** RegularExpression Id. */
  int STATS = 279;
  /** RegularExpression Id. */
  int TRAY_LOSS_PROTECT = 280;
  /** RegularExpression Id. */
  int FREE_CAPACITY_AREA = 281;
  /** RegularExpression Id. */
  int ADD_MAPPING = 282;
  /** RegularExpression Id. */
  int SERVICE_MODE = 283;
  /** RegularExpression Id. */
  int PARITY = 284;
  /** RegularExpression Id. */
  int PARITY_ERROR_FILE = 285;
  /** RegularExpression Id. */
  int MEDIA_ERROR_FILE = 286;
  /** RegularExpression Id. */
  int STARTING_LBA = 287;
  /** RegularExpression Id. */
  int ENDING_LBA = 288;
  /** RegularExpression Id. */
  int PRIORITY = 289;
  /** RegularExpression Id. */
  int VERBOSE = 290;
  /** RegularExpression Id. */
  int SYNCHRONIZATION_PROGRESS = 291;
  /** RegularExpression Id. */
  int INTEGER_LITERAL = 292;
  /** RegularExpression Id. */
  int DECIMAL_LITERAL = 293;
  /** RegularExpression Id. */
  int HEX_LITERAL = 294;
  /** RegularExpression Id. */
  int FLOATING_POINT_LITERAL = 295;
  /** RegularExpression Id. */
  int EXPONENT = 296;
  /** RegularExpression Id. */
  int CHARACTER_LITERAL = 297;
  /** RegularExpression Id. */
  int STRING_LITERAL = 298;
  /** RegularExpression Id. */
  int IDENTIFIER = 299;
  /** RegularExpression Id. */
  int LETTER = 300;
  /** RegularExpression Id. */
  int DIGIT = 301;
  /** RegularExpression Id. */
  int LPAREN = 302;
  /** RegularExpression Id. */
  int RPAREN = 303;
  /** RegularExpression Id. */
  int LBRACE = 304;
  /** RegularExpression Id. */
  int RBRACE = 305;
  /** RegularExpression Id. */
  int LBRACKET = 306;
  /** RegularExpression Id. */
  int RBRACKET = 307;
  /** RegularExpression Id. */
  int SEMICOLON = 308;
  /** RegularExpression Id. */
  int COLON = 309;
  /** RegularExpression Id. */
  int COMMA = 310;
  /** RegularExpression Id. */
  int DOT = 311;
  /** RegularExpression Id. */
  int DASH = 312;
  /** RegularExpression Id. */
  int EQUALS = 313;
  /** RegularExpression Id. */
  int LESS_THAN = 314;
  /** RegularExpression Id. */
  int GREATER_THAN = 315;
  /** RegularExpression Id. */
  int IP = 316;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"\\f\"",
    "<SINGLE_LINE_COMMENT>",
    "<FORMAL_COMMENT>",
    "<MULTI_LINE_COMMENT>",
    "\"true\"",
    "\"false\"",
    "\"delete\"",
    "\"download\"",
    "\"upload\"",
    "\"create\"",
    "\"set\"",
    "\"reset\"",
    "\"show\"",
    "\"error\"",
    "\"on\"",
    "\"use\"",
    "\"start\"",
    "\"stop\"",
    "\"remove\"",
    "\"disable\"",
    "\"enable\"",
    "\"save\"",
    "\"clear\"",
    "\"diagnose\"",
    "\"revive\"",
    "\"activate\"",
    "\"deactivate\"",
    "\"recopy\"",
    "\"recreate\"",
    "\"autoConfigure\"",
    "\"suspend\"",
    "\"resume\"",
    "\"recover\"",
    "\"check\"",
    "\"repair\"",
    "\"controller\"",
    "\"drive\"",
    "\"drives\"",
    "\"allDrives\"",
    "\"driveCount\"",
    "\"storagesubsystem\"",
    "\"host\"",
    "\"hostGroup\"",
    "\"tray\"",
    "\"hostPort\"",
    "\"logicalDrive\"",
    "\"array\"",
    "\"a\"",
    "\"b\"",
    "\"file\"",
    "\"continue\"",
    "\"mapping\"",
    "\"hostTopology\"",
    "\"volumeCopy\"",
    "\"allControllers\"",
    "\"allHostPorts\"",
    "\"snapshot\"",
    "\"driveChannel\"",
    "\"driveChannels\"",
    "\"allDriveChannels\"",
    "\"remoteMirror\"",
    "\"reservations\"",
    "\"mirrorRepository\"",
    "\"driveFirmware\"",
    "\"writeConsistency\"",
    "\"mode\"",
    "\"status\"",
    "\"availability\"",
    "\"profile\"",
    "\"userLabel\"",
    "\"healthStatus\"",
    "\"NVSRAMByte\"",
    "\"NVSRAMFile\"",
    "\"firmwareFile\"",
    "\"firmware\"",
    "\"stateDump\"",
    "\"stateCapture\"",
    "\"NVSRAM\"",
    "\"timeOfDay\"",
    "\"online\"",
    "\"offline\"",
    "\"batteryInstallDate\"",
    "\"batteryAge\"",
    "\"boardID\"",
    "\"cacheBlockSize\"",
    "\"cacheFlushModifier\"",
    "\"cacheMemorySize\"",
    "\"cacheWithoutBatteryEnabled\"",
    "\"capacity\"",
    "\"KB\"",
    "\"MB\"",
    "\"GB\"",
    "\"Bytes\"",
    "\"TB\"",
    "\"clearEventLog\"",
    "\"logicalDriveDistribution\"",
    "\"cacheFlushStop\"",
    "\"cacheFlushStart\"",
    "\"disabled\"",
    "\"enterpriseCacheDumpEnabled\"",
    "\"high\"",
    "\"highest\"",
    "\"hotspare\"",
    "\"hotSpares\"",
    "\"hotSpareCoverage\"",
    "\"immediate\"",
    "\"infinite\"",
    "\"none\"",
    "\"default\"",
    "\"mediaScanEnabled\"",
    "\"mediaScanRate\"",
    "\"medium\"",
    "\"mirrorEnabled\"",
    "\"mirrorCacheEnabled\"",
    "\"active\"",
    "\"owner\"",
    "\"redundancyCheckEnabled\"",
    "\"password\"",
    "\"remotePassword\"",
    "\"readCacheEnabled\"",
    "\"readAheadMultiplier\"",
    "\"segmentSize\"",
    "\"modificationPriority\"",
    "\"resetConfiguration\"",
    "\"RAIDLevel\"",
    "\"low\"",
    "\"lowest\"",
    "\"usageHint\"",
    "\"multiMedia\"",
    "\"dataBase\"",
    "\"fileSystem\"",
    "\"writeCacheEnabled\"",
    "\"globalNVSRAMByte\"",
    "\"hostNVSRAMByte\"",
    "\"hostTypeTable\"",
    "\"FlashCopyLogicalDrive\"",
    "\"baseLogicalDrive\"",
    "\"repositoryDrives\"",
    "\"repositoryDriveCount\"",
    "\"repositoryPercentOfBase\"",
    "\"repositoryArray\"",
    "\"repositoryRAIDLevel\"",
    "\"repositoryFullPolicy\"",
    "\"failBaseWrites\"",
    "\"failFlashCopy\"",
    "\"repositoryUserLabel\"",
    "\"warningThresholdPercent\"",
    "\"mapLater\"",
    "\"automatic\"",
    "\"logicalDrives\"",
    "\"driveSet\"",
    "\"disableFlashCopy\"",
    "\"recreateFlashCopy\"",
    "\"increaseVolCapacity\"",
    "\"incrementalCapacity\"",
    "\"RLSBaseline\"",
    "\"currentTime\"",
    "\"content\"",
    "\"RLSCounts\"",
    "\"featureKey\"",
    "\"hostType\"",
    "\"identifier\"",
    "\"logicalUnitNumber\"",
    "\"defaultHostType\"",
    "\"performanceStats\"",
    "\"performanceMonitor\"",
    "\"operationalState\"",
    "\"optimal\"",
    "\"failed\"",
    "\"degraded\"",
    "\"configuration\"",
    "\"role\"",
    "\"primary\"",
    "\"primaries\"",
    "\"secondary\"",
    "\"force\"",
    "\"interval\"",
    "\"iterations\"",
    "\"criticalEvents\"",
    "\"allEvents\"",
    "\"preferredLogicalDriveOwners\"",
    "\"enforceSoftLimit\"",
    "\"downgrade\"",
    "\"modePage\"",
    "\"failoverAlertDelay\"",
    "\"source\"",
    "\"target\"",
    "\"copyPriority\"",
    "\"rloginEnabled\"",
    "\"ipAddress\"",
    "\"subnetMask\"",
    "\"gatewayIPAddress\"",
    "\"allLogicalDrives\"",
    "\"targetReadOnlyEnabled\"",
    "\"allTrays\"",
    "\"candidates\"",
    "\"defaultGroup\"",
    "\"session\"",
    "\"errorAction\"",
    "\"performanceMonitorInterval\"",
    "\"performanceMonitorIterations\"",
    "\"feature\"",
    "\"features\"",
    "\"eventLog\"",
    "\"time\"",
    "\"count\"",
    "\"dataTransfer\"",
    "\"locate\"",
    "\"driveFirmwareDownload\"",
    "\"initialize\"",
    "\"reconstruct\"",
    "\"state\"",
    "\"storagePartition2\"",
    "\"storagePartition4\"",
    "\"storagePartition8\"",
    "\"storagePartition16\"",
    "\"storagePartition64\"",
    "\"storagePartitionMax\"",
    "\"trayPositions\"",
    "\"patternFile\"",
    "\"testID\"",
    "\"allChannels\"",
    "\"loopbackDriveChannel\"",
    "\"bootp\"",
    "\"hostChannel\"",
    "\"preferredId\"",
    "<HOST_CHANNEL_ID>",
    "\"addDrives\"",
    "\"defragment\"",
    "\"summary\"",
    "\"remoteStorageArrayName\"",
    "\"remoteStorageArrayWwn\"",
    "\"syncPriority\"",
    "\"writeOrder\"",
    "\"preserved\"",
    "\"notPreserved\"",
    "\"writeMode\"",
    "\"synchronous\"",
    "\"asynchronous\"",
    "\"synchronize\"",
    "\"localVolume\"",
    "\"localVolumes\"",
    "\"accessVolume\"",
    "\"addCapacity\"",
    "\"actionProgress\"",
    "\"firmwarePendingArea\"",
    "\"activateNow\"",
    "\"globalSettings\"",
    "\"volumeConfigAndSettings\"",
    "\"lunMappings\"",
    "\"lunMapping\"",
    "\"allConfig\"",
    "\"supportData\"",
    "\"log\"",
    "\"logFile\"",
    "\"unreadableSectors\"",
    "\"sourceCandidates\"",
    "\"targetCandidates\"",
    "\"mappings\"",
    "\"autoResync\"",
    "\"enabled\"",
    "\"connectivity\"",
    "\"failedOnly\"",
    "\"downloadProgress\"",
    "\"driveType\"",
    "\"volumeGroupWidth\"",
    "\"volumeGroupCount\"",
    "\"uniformVolumeCount\"",
    "\"hotSpareCount\"",
    "\"autoConfiguration\"",
    "\"fibre\"",
    "\"SATA\"",
    "\"PATA\"",
    "\"offset\"",
    "\"stats\"",
    "\"trayLossProtect\"",
    "\"freeCapacityArea\"",
    "\"forceMultipleMapping\"",
    "\"serviceMode\"",
    "\"parity\"",
    "\"parityErrorFile\"",
    "\"mediaErrorFile\"",
    "\"startingLBA\"",
    "\"endingLBA\"",
    "\"priority\"",
    "\"verbose\"",
    "\"synchronizationProgress\"",
    "<INTEGER_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>",
    "<FLOATING_POINT_LITERAL>",
    "<EXPONENT>",
    "<CHARACTER_LITERAL>",
    "<STRING_LITERAL>",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\"[\"",
    "\"]\"",
    "\";\"",
    "\":\"",
    "\",\"",
    "\".\"",
    "\"-\"",
    "\"=\"",
    "\"<\"",
    "\">\"",
    "<IP>",
    "\"0\"",
  };

}
