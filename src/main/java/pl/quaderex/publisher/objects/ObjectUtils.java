package pl.quaderex.publisher.objects;

/**
 * Holds five int constants with consecutive values, one for each kind of object named by a
 * constant.
 */
public class ObjectUtils {

	public static final int ISSUE = 0x7f030050;
	public static final int PUBLISHER = 0x7f030051;
	public static final int BOOKLET = 0x7f030052;
	public static final int SUBISSUE = 0x7f030053;
	public static final int TITLE = 0x7f030054;
}
