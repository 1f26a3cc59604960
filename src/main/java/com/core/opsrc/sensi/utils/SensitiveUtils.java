/*
 * Keeps one process-wide set of words behind a singleton; clear and add both lock that instance,
 * so calls from different threads don't interleave.
 */
package com.core.opsrc.sensi.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 敏感词词库
 */
public class SensitiveUtils {
    private static final SensitiveUtils INSTANCE = new SensitiveUtils();
    private final Set<String> mWords = new HashSet<>();

    public static SensitiveUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        mWords.clear();
    }

    /**
     * A word added twice is stored only once.
     */
    public synchronized void add(String word) {
        mWords.add(word);
    }
}
