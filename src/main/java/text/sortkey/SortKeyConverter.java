/*
 * Builds a collation key from a name, one character at a time. pinyin4j turns each Chinese
 * character into lowercase pinyin without tones, and any character it can't convert is copied
 * unchanged, Latin letters keeping their case. One shared instance, created lazily, holds the
 * output format used for every call.
 */
package text.sortkey;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns a name into Latin letters for collation: each Chinese character becomes its pinyin, any
 * other character stays as it is.
 */
public class SortKeyConverter {
    private static SortKeyConverter instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private SortKeyConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * Synchronized so that two threads making the first call can't each build their own instance.
     */
    public static synchronized SortKeyConverter getInstance() {
        if (instance == null) {
            instance = new SortKeyConverter();
        }
        return instance;
    }

    public String toSortKey(String name) {
        StringBuilder key = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j returns null for a character that isn't Chinese, and that case falls
                // through to the copy branch below.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings always contributes only its first listed
                // reading, so its sort position never depends on context.
                key.append(pinyin[0]);
            } else {
                key.append(c);
            }
        }
        return key.toString();
    }
}
