/*
 * Two groups of distinct integer codes, 101 to 106 for download types and 115 to 116 for service
 * modes; the gap keeps the groups apart, so a value identifies its group.
 */
package pl.quaderex.publisher.source;

public class DownloadUtils {

    public static final int TYPE_OF_DOWNLOADING_ALL = 101;
    public static final int TYPE_OF_DOWNLOADING_HYBRID_WITH_IMAGES = 102;
    public static final int TYPE_OF_DOWNLOADING_HYBRID_WITH_IMAGES_AND_PART_OF_IMAGES = 103;
    public static final int TYPE_OF_DOWNLOADING_HYBRID_WITH_IMAGES_AND_ALL_IMAGES = 104;
    public static final int TYPE_OF_DOWNLOADING_SKELETON = 105;
    public static final int TYPE_OF_DOWNLOADING_SKELETON_WITH_START_PAGES = 106;

    public static final int SERVICE_IN_SHADOW = 115;
    public static final int SERVICE_NONE = 116;
}
