/*
 * Holds one guess-word answer result. Count-like values are kept as strings that default to "0".
 */
package com.bi.minivideo.guessword;

public class GuessWordAnswerInfo {
    public long resId;
    public String answer = ""; /*回答的答案*/
    public int correct;
    public String totalCorrect = "0";
    public String rank = "0"; /*答题者的排名*/
    public String rankPercent = "0";
    public String correctIndex = "0"; /*答案序号*/
    public String url;

    /**
     * The labels use m-prefixed names that differ from the field names.
     */
    @Override
    public String toString() {
        return "GuessWordAnswerInfo{" +
                "mResId=" + resId +
                ", mAnswer=" + answer +
                ", mCorrect=" + correct +
                ", mTotalCorrect=" + totalCorrect +
                ", mRank=" + rank +
                ", mRankPercent=" + rankPercent +
                ", mCorrectIndex=" + correctIndex +
                ", mUrl=" + url +
                '}';
    }
}
