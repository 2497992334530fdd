/*
 * Finds, lists and masks listed words in text using a character trie built from a word list
 * downloaded from the URL in the server config. The singleton's constructor starts the first
 * download and subscribes to config changes. Each finished download is parsed as a JSON string
 * array and rebuilt into a fresh trie under sensitiveWordMapLock. Every public lookup goes through
 * checkSensitiveWord, which walks the trie from one start index; until a download finishes the
 * trie is empty and nothing matches.
 */
package com.evdarex.datacenter.utils;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * 敏感词工具
 */
public class SensitiveWordUtil {
    /**
     * Under this rule checkSensitiveWord stops at the first word end it reaches, so with 中国 and
     * 中国人民 listed it reports 中国.
     */
    public static final int MATCH_TYPE_MIN = 0;//最小匹配规则
    public static final int MATCH_TYPE_MAX = 1;//最大匹配规则

    /**
     * Marks int parameters meant to take MATCH_TYPE_MIN or MATCH_TYPE_MAX; it declares no values
     * of its own and is kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MatchType {
    }

    private static SensitiveWordUtil sInstance;
    /**
     * Trie root: Character keys map to child maps, and each child also holds the String key
     * "isEnd" with "0" or "1". It is rebuilt only inside sensitiveWordMapLock and read only under
     * it.
     */
    private HashMap<Object, Object> sensitiveWordMap = new HashMap<>();
    private final Object sensitiveWordMapLock = new Object();
    /**
     * URL of the word list in use; onServerConfigChanged compares new config against it to skip
     * repeat downloads.
     */
    private String sensitiveWordUrl;

    private SensitiveWordUtil() {
        sensitiveWordUrl = CommonRepository.getInstance().getServerConfigFromLocal().getData().getSensitiveWords();
        if (sensitiveWordUrl != null){
            downloadSensitiveWords(sensitiveWordUrl);
        }
        CommonRepository.getInstance().getEventBus().register(this);
    }

    public static SensitiveWordUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SensitiveWordUtil();
        }
        return sInstance;
    }

    /**
     * 判断文字是否包含敏感字符
     *
     * @param txt       文字
     * @param matchType 匹配规则
     * @return 若包含返回true，否则返回false
     */
    public boolean contains(String txt, @MatchType int matchType) {
        boolean flag = false;
        // Tries each start index; any positive length from checkSensitiveWord marks the text as
        // containing a word.
        for (int i = 0; i < txt.length(); i++) {
            int matchFlag = checkSensitiveWord(txt, i, matchType); //判断是否包含敏感字符
            if (matchFlag > 0) {    //大于0存在
                flag = true;
            }
        }
        return flag;
    }

    public boolean contains(String txt) {
        return contains(txt, MATCH_TYPE_MAX);
    }

    /**
     * 获取文字中的敏感词
     *
     * @param txt       文字
     * @param matchType 匹配规则
     */
    public Set<String> getSensitiveWord(String txt, @MatchType int matchType) {
        Set<String> sensitiveWordList = new HashSet<>();

        // With 中国 and 中国人民 listed and text 中国人民好, MAX gets length 4 at index 0, adds 中国人民 and
        // resumes at 好; MIN adds 中国, resumes at 人 and finds nothing more. Found words never
        // overlap.
        for (int i = 0; i < txt.length(); i++) {
            int length = checkSensitiveWord(txt, i, matchType);    //判断是否包含敏感字符
            if (length > 0) {    //存在,加入list中
                sensitiveWordList.add(txt.substring(i, i + length));
                i = i + length - 1;    //减1的原因，是因为for会自增
            }
        }

        return sensitiveWordList;
    }

    public Set<String> getSensitiveWord(String txt) {
        return getSensitiveWord(txt, MATCH_TYPE_MAX);
    }

    /**
     * Each found word becomes the same number of replaceChar copies, so the text keeps its length;
     * replacement goes through String.replace, which reads each word as literal text.
     */
    public String replaceSensitiveWord(String txt, char replaceChar, @MatchType int matchType) {
        String resultTxt = txt;
        Set<String> set = getSensitiveWord(txt, matchType); //获取所有的敏感词
        for (String word : set) {
            String replaceString = getReplaceChars(replaceChar, word.length());
            // Each pass works on the already-replaced text, so every occurrence of the word is
            // masked, not only the one found by the scan.
            resultTxt = resultTxt.replace(word, replaceString);
        }

        return resultTxt;
    }

    public String replaceSensitiveWord(String txt, char replaceChar) {
        return replaceSensitiveWord(txt, replaceChar, MATCH_TYPE_MAX);
    }

    /**
     * Each found word becomes replaceStr as given, so the text length changes whenever replaceStr
     * and the word differ in length.
     */
    public String replaceSensitiveWord(String txt, String replaceStr, @MatchType int matchType) {
        String resultTxt = txt;
        Set<String> set = getSensitiveWord(txt, matchType); //获取所有的敏感词
        for (String word : set) {
            resultTxt = resultTxt.replace(word, replaceStr);
        }
        return resultTxt;
    }

    public String replaceSensitiveWord(String txt, String replaceStr) {
        return replaceSensitiveWord(txt, replaceStr, MATCH_TYPE_MAX);
    }

    private void downloadSensitiveWords(String url) {
        // On success the downloader hands back a string that reloadSensitiveWords reads as a file
        // path; on error the previous trie stays in place.
        CentralHub.getService(IDownloader.class).download(url, 5, false, null, new IDownloader.CompletionListener() {
            @Override
            public void onSuccess(IDownloader iDownloader, String s) {
                reloadSensitiveWords(s);
            }

            @Override
            public void onError(IDownloader iDownloader, Throwable throwable) {

            }
        });
    }

    private void reloadSensitiveWords(String path) {
        Set<String> array;
        // Null or empty content and malformed JSON both give an empty set, so the rebuilt trie
        // matches nothing and earlier words are dropped.
        String text = FileIOUtils.readFile2String(path);
        try {
            array = (text == null || text.length() == 0) ? new HashSet<>() : new HashSet<>(Arrays.asList(new Gson().fromJson(text, String[].class)));
        } catch (JsonSyntaxException e) {
            array = new HashSet<>();
        }
        initSensitiveWordMap(array);
    }

    /**
     * 读取敏感词库，将敏感词放入HashSet中，构建一个DFA算法模型：<br>
     * 中 = {
     * isEnd = 0
     * 国 = {<br>
     * isEnd = 1
     * 人 = {isEnd = 0
     * 民 = {isEnd = 1}
     * }
     * 男  = {
     * isEnd = 0
     * 人 = {
     * isEnd = 1
     * }
     * }
     * }
     * }
     */
    private void initSensitiveWordMap(Set<String> set) {
        // Building inside the lock means checkSensitiveWord, which takes the same lock, never
        // walks a half-built trie.
        synchronized (sensitiveWordMapLock) {
            sensitiveWordMap = new HashMap<>(set.size());   //初始化敏感词容器，减少扩容操作
            Map nowMap;
            Map<String, String> newWorMap;
            //迭代keyword
            for (String word : set) {
                nowMap = sensitiveWordMap;
                // Words sharing a prefix share nodes: 中国人民 after 中国 reuses 中 and 国, keeps 国's "1",
                // and adds 人 ("0") and 民 ("1").
                for (int i = 0; i < word.length(); i++) {
                    char keyChar = word.charAt(i);       //转换成char型
                    Object wordMap = nowMap.get(keyChar);       //获取

                    if (wordMap != null) {        //如果存在该key，直接赋值
                        nowMap = (Map) wordMap;
                    } else {     //不存在则，则构建一个map，同时将isEnd设置为0，因为他不是最后一个
                        newWorMap = new HashMap<>();
                        newWorMap.put("isEnd", "0");     //不是最后一个
                        nowMap.put(keyChar, newWorMap);
                        nowMap = newWorMap;
                    }

                    // Set after the node is found or created, so a word that is a prefix of an
                    // earlier word still marks its existing node as an end.
                    if (i == word.length() - 1) {
                        nowMap.put("isEnd", "1");    //最后一个
                    }
                }
            }
        }
    }

    /**
     * Always starts with one copy, so lengths 0 and 1 both give a single character; found words
     * are at least two long.
     */
    private String getReplaceChars(char replaceChar, int length) {
        StringBuilder resultReplace = new StringBuilder(String.valueOf(replaceChar));
        for (int i = 1; i < length; i++) {
            resultReplace.append(replaceChar);
        }

        return resultReplace.toString();
    }

    /**
     * 检查文字中是否包含敏感字符，检查规则如下：<br>
     * 如果存在，则返回敏感词字符的长度，不存在返回0
     *
     * @return 如果存在，则返回敏感词字符的长度，不存在返回0
     */
    private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
        synchronized (sensitiveWordMapLock) {
            boolean flag = false;    //敏感词结束标识位：用于敏感词只有1位的情况
            int matchFlag = 0;     //匹配标识数默认为0
            int endLength = 0;
            char word;
            Map nowMap = sensitiveWordMap;
            for (int i = beginIndex; i < txt.length(); i++) {
                word = txt.charAt(i);
                nowMap = (Map) nowMap.get(word);     //获取指定key
                if (nowMap != null) {     //存在，则判断是否为最后一个
                    matchFlag++;     //找到相应key，匹配标识+1
                    // Under the maximum rule matchFlag keeps counting past an end mark, so the
                    // return value is the length at the last end mark, kept in endLength.
                    if ("1".equals(nowMap.get("isEnd"))) {       //如果为最后一个匹配规则,结束循环，返回匹配标识数
                        flag = true;       //结束标志位为true
                        endLength = matchFlag;
                        if (MATCH_TYPE_MIN == matchType) {    //最小规则，直接返回,最大规则还需继续查找
                            break;
                        }
                    }
                } else {     //不存在，直接返回
                    break;
                }
            }
            // Matches under two characters count as none, so single-character listed words are
            // never reported. With 中国 and 中国人民 under MAX, text 中国人 ends at 国 (endLength 2), then 人
            // raises matchFlag to 3 without an end mark and the text runs out, returning 2; text
            // 中国人民 returns 4.
            return (endLength < 2 || !flag) ? 0 : endLength;
        }
    }

    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        // Objects.equals treats two nulls as equal, so an unchanged or still-absent URL does
        // nothing.
        if (Objects.equals(sensitiveWordUrl, event.getData().getData().getSensitiveWords())) {
            return;
        }
        // The old URL's download is removed first; the new URL is stored and fetched only after
        // that completes, and on failure the old URL stays and the error goes to
        // CommonUtil.debugThrow.
        if (sensitiveWordUrl != null) {
            CentralHub.getService(IDownloader.class)
                    .removeDownloadByUrl(sensitiveWordUrl)
                    .subscribe(b -> {
                        sensitiveWordUrl = event.getData().getData().getSensitiveWords();
                        if (sensitiveWordUrl != null) {
                            downloadSensitiveWords(sensitiveWordUrl);
                        }
                    }, CommonUtil::debugThrow);
        } else {
            sensitiveWordUrl = event.getData().getData().getSensitiveWords();
            if (sensitiveWordUrl != null) {
                downloadSensitiveWords(sensitiveWordUrl);
            }
        }
    }
}
