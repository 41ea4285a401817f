package com.duowan.push.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;

import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseNicknameFilter extends TextFilter {
    /**
     * Group 1 holds the digits and group 3 the bracket content; Base64 letters, digits, +, / and =
     * all fall in the allowed set.
     */
    public static final Pattern AT_MENTION_PATTERN = Pattern.compile(
            "yy://at/(\\d+)(-\\[([-A-Za-z0-9._\\/~%+&#?!=()@:$*',|]+)\\])?"
    );
    /**
     * Set from the last text parsed and then rewritten with each replacement; it is a String copy,
     * so changing it does not touch the Spannable.
     */
    private  String mMessage;
    /**
     * Each map key is a match start, so no two entries share a start; nickname holds the whole
     * matched text, not just a name, and safety is always 1. Text with no match gives an empty
     * map.
     */
    public Map<Integer,ParseNicknameInfo> parseNicknames(String msg) {
        mMessage=msg;
        Map<Integer,ParseNicknameInfo> allPos = new HashMap<>();
        Matcher AtMentionMatcher = AT_MENTION_PATTERN.matcher(msg);
        String urlTxt = "";
        while(AtMentionMatcher.find()) {
            try {
                urlTxt =msg.substring(AtMentionMatcher.start(),AtMentionMatcher.end());
                allPos.put(AtMentionMatcher.start(), new ParseNicknameInfo(AtMentionMatcher.start(), AtMentionMatcher.end(),  urlTxt,1));
            } catch (NumberFormatException e) {
                MLog.error("dexian---", "parse Brower id o error :%s", e
                        , new Object[0]);
            }
            if(!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("", "nikename = %s", urlTxt);
            }
        }
        return allPos;
    }

    private void replaceEncodedNicknames(Context context, Spannable text) {
        // Offsets come from a snapshot of the text taken before any replacement.
        Map<Integer,ParseNicknameInfo> allPosUrl = parseNicknames(text.toString());
        Set<Map.Entry<Integer, ParseNicknameInfo>> entrySet = allPosUrl.entrySet();
        if(entrySet == null || (entrySet != null && entrySet.size() <= 0)) {
            return;
        } else {
            for(Map.Entry<Integer, ParseNicknameInfo> entry : entrySet) {
                //判断是否是乱码
                if (entry.getValue().nickname==null||!entry.getValue().nickname.contains("[")||!entry.getValue().nickname.contains("]")){
                    continue;
                }
                // 定位到编码范围的开始和结束位置
                int encodeStart = entry.getValue().nickname.lastIndexOf("[");
                int encodeEnd = entry.getValue().nickname.lastIndexOf("]");

                // 获取需要解码的部分
                String encodePart = entry.getValue().nickname.substring(encodeStart+1, encodeEnd);

                List<String> nicknames = new ArrayList<>();
                try {
                    byte[] src = Base64.decode(encodePart.getBytes(), Base64.DEFAULT);
                    // A payload shorter than one length field yields no records, so nothing is
                    // replaced.
                    if (src.length < 4) {
                        // 非法数据
                    } else {
                        // Each record is a 4-byte little-endian length followed by that many UTF-8
                        // bytes, and i jumps past both. Example: bytes 03 00 00 00 then three more
                        // give one record and i becomes 7. A truncated payload or an overlong or
                        // negative length throws; the catch below logs it and replacement is
                        // skipped for that mention.
                        for (int i = 0 ; i < src.length ;) {
                            byte[] lengthBytes = new byte[4];
                            for (int l = i ; l < i + 4 ; l ++) {
                                lengthBytes[l - i] = src[l];
                            }
                            int length = readLittleEndianInt(lengthBytes);
                            String temp = new String(src, i + 4, length, "UTF-8");
                            nicknames.add(temp);
                            i = i + 4 + length;
                        }
                    }
                    // At least six records are needed, and the fourth one (index 3) is shown.
                    // String.replace rewrites every occurrence of the same mention text, and so
                    // does the loop below in an Editable text.
                    if (nicknames.size() >= 6) {
                        mMessage = mMessage.replace(entry.getValue().nickname , "@" + nicknames.get(3));
                        if (text instanceof Editable) {
                            String mention = "@" + nicknames.get(3);
                            // The search runs on the live text instead of using the stored start,
                            // because earlier replacements shift offsets, and it resumes after the
                            // inserted mention so it never rescans it.
                            for (int at = TextUtils.indexOf(text, entry.getValue().nickname); at >= 0; at = TextUtils.indexOf(text, entry.getValue().nickname, at + mention.length())) {
                                ((Editable) text).replace(at, at + entry.getValue().nickname.length(), mention);
                            }
                        }
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(ParseNicknameFilter.class.getSimpleName(), "entry.getValue().nickname = " + entry.getValue().nickname + "  mMsg = " + mMessage);
                        }
                    }
                } catch (Throwable e) {
                    MLog.error(ParseNicknameFilter.class.getSimpleName(), e);
                }
                // Records collected before a decode failure are still logged here.
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(ParseNicknameFilter.class.getSimpleName(), nicknames.toString());
                }
            }
        }
    }


    /**
     * 按照小端序读取4个字节
     */
    public int readLittleEndianInt( byte[] data) {
        // data[0] is the lowest byte and data[3] the highest; only the first four bytes are read.
        // Masking with 255 stops sign extension, so {0xFF,0,0,0} gives 255 and {0,1,0,0} gives
        // 256, while a top byte of 0x80 or more gives a negative int.
        int ch1 = data[3];
        int ch2 = data[2];
        int ch3 = data[1];
        int ch4 = data[0];

        int i1 = ch1 & 255;
        int i2 = ch2 & 255;
        int i3 = ch3 & 255;
        int i4 = ch4 & 255;
        return i1 << 24 | i2 << 16 | i3 << 8 | i4;
    }

    @Override
    public void parseSpannable(Context context,Spannable text, int maxTextLength) {
        // Passes null as the extra object; in both overloads maxTextLength and the object are not
        // used.
        parseSpannable(context,text,maxTextLength,null);
    }

    @Override
    public void parseSpannable(Context context,Spannable text, int maxTextLength,Object object) {
        replaceEncodedNicknames(context,text);
    }
    /**
     * Holds one match: its start and end offsets, the whole matched text and a safety value.
     */
    public class ParseNicknameInfo implements Parcelable {
        public int start;
        public int end;
        public String nickname;
        public int safety;
        public ParseNicknameInfo(int start,int end,String nickname,int safety) {
            this.start=start;
            this.end=end;
            this.nickname=nickname;
            this.safety=safety;
        }

        protected ParseNicknameInfo(Parcel in) {
            // Fields are read in the order writeToParcel writes them (start, end, nickname,
            // safety); the two must change together.
            start = in.readInt();
            end = in.readInt();
            nickname = in.readString();
            safety = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(start);
            dest.writeInt(end);
            dest.writeString(nickname);
            dest.writeInt(safety);
        }

        /**
         * Rebuilds instances through the Parcel constructor and sizes arrays for unparceling.
         */
        public  final Parcelable.Creator<ParseNicknameInfo> mCreator  = new Creator<ParseNicknameInfo>() {
            @Override
            public ParseNicknameInfo createFromParcel(Parcel source) {
                return new ParseNicknameInfo(source);
            }

            @Override
            public ParseNicknameInfo[] newArray(int size) {
                return new ParseNicknameInfo[size];
            }
        };

        @Override
        public String toString() {
            // The nickname field is printed under the label id.
            return "[start = "+this.start+"; end = "+end+"; id = "+nickname+";safety = "
                    +safety+"]";
        }
    }
}
