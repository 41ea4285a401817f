/*
 * Inserts line breaks into a string so that lines stay near maxLength. wrapText picks the method
 * by content: any ASCII letter sends the text to wrapByWords, whatever ideographs in U+4E00 to
 * U+9FA5 it also has, and everything else goes to wrapByChars. wrapByWords cuts text into tokens
 * at spaces, commas, periods (ASCII and full-width) and newlines, then packs whole tokens greedily
 * into lines. wrapByChars splits only at newlines and cuts each segment every maxLength
 * characters. Both return the input unchanged when maxLength is zero or less.
 */
package com.bi.utils

import java.util.regex.Pattern

class TextWrapper {
    companion object TextWrapHelper {
        /**
         * 纯英文、纯中文、中英文混合都作换行处理
         * 英文：以短语进行换行，遇到符号截断
         * 中文，数字，符号：按字符分段，超过最大长度处换行
         *
         * @param originString：原始字符串
         * @param maxLength：每行最大长度
         * @return 换行后的字符串
         */
        fun wrapText(originString: String, maxLength: Int): String {
            val regex = Pattern.compile("[a-zA-Z]")
            val regexZH = Pattern.compile("[\\u4E00-\\u9FA5]")
            // The first and third branches both lead to wrapByWords, so only strings without a
            // Latin letter reach wrapByChars.
            return if (regex.matcher(originString).find() && !regexZH.matcher(originString).find()) {
                //纯英文，按短语换行
                wrapByWords(originString, maxLength)
            } else if (!regex.matcher(originString).find() && regexZH.matcher(originString).find()) {
                //纯中文，按字符换行
                wrapByChars(originString, maxLength)
            } else if (regex.matcher(originString).find() && regexZH.matcher(originString).find()) {
                //中英文混合
                wrapByWords(originString, maxLength)
            } else {
                //符号、数字，按字符换行
                wrapByChars(originString, maxLength)
            }
        }
        private fun wrapByWords(text: String, maxLength: Int): String {
            if (maxLength <= 0) {
                return text
            }
            val builder = StringBuilder()
            val wordsHandle = ArrayList<String>()
            //split the words by Punctuation
            //合并单词为短语，遇到符号截断
            for (c in text) {
                // Each separator opens a new token. After a newline, an empty token is added so
                // that the next characters start fresh and are not glued onto the "\n".
                if (" ,，.。\n".indexOf(c) > -1) {
                    wordsHandle.add("" + c)
                    if (c == '\n') {
                        // \n符号后添加一个空串，用于将空串append字符串，保证换行
                        wordsHandle.add("")
                    }
                } else {
                    // Other characters join the last token, so a separator leads the run after it.
                    // For example, "ab, cd" becomes "ab", "," and " cd".
                    if (wordsHandle.isNotEmpty()) {
                        val head = wordsHandle.last()
                        wordsHandle[wordsHandle.size - 1] = head + c
                    } else {
                        wordsHandle.add("" + c)
                    }
                }
            }
            var currentLength = 0
            //合并短语，超过最大长度换行
            for (words in wordsHandle) {
                // The break is added only when the current line is non-empty, so a token longer
                // than maxLength sits alone on a line uncut. For example, with maxLength 5,
                // "hello" then " world" gives 5+6>5, so " world" starts a new line, keeping its
                // leading space.
                if (currentLength > 0 && words != "\n" && words.length + currentLength > maxLength) {
                    //遇到长度过长，最后回行
                    builder.append("\n")
                    currentLength = 0
                }
                //遇到\n时，currentLength置0
                if (words.indexOf("\n") > -1) {
                    currentLength = 0
                }
                builder.append(words)
                currentLength += words.length
            }
            val result = builder.toString()
            //如果以\n结束，进行去尾处理
            return if (result.endsWith("\n")) result.substring(0, result.length - 1) else result
        }
        private fun wrapByChars(text: String, maxLength: Int): String {
            if (maxLength <= 0) {
                return text
            }
            val builder = StringBuilder()
            val charsHandle = ArrayList<String>()
            //按换行符分段
            for (c in text) {
                // Only newlines split here; all other characters, spaces included, stay in their
                // segment.
                if ("\n".indexOf(c) > -1) {
                    charsHandle.add("" + c)
                    if (c == '\n') {
                        // \n符号后添加一个空串
                        charsHandle.add("")
                    }
                } else {
                    if (charsHandle.isNotEmpty()) {
                        val head = charsHandle.last()
                        charsHandle[charsHandle.size - 1] = head + c
                    } else {
                        charsHandle.add("" + c)
                    }
                }
            }
            //超过最大长度换行
            for (chars in charsHandle) {
                // Each newline-separated segment is broken after every maxLength chars, e.g.
                // "1234567" with maxLength 3 becomes "123\n456\n7".
                if (chars.length > maxLength) {
                    builder.append(chars.chunked(maxLength).joinToString("\n"))
                } else {
                    builder.append(chars)
                }
            }
            // Unlike wrapByWords, a trailing newline is kept, so "ab\n" is returned as "ab\n".
            return builder.toString()
        }
    }
}
