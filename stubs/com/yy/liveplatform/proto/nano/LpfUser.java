// Stand-in for the live platform's user protocol (protobuf-nano messages of the lpfUser server): the messages and
// fields that the callers use, with their wire form.
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * Groups the nano messages for looking up users, reporting a login and changing profile fields by
 * name, with the UserInfo record they share; the two response classes take their fields and
 * parsing from UserResp.
 */
public interface LpfUser {

    final class UserInfo extends MessageNano {
        public static final UserInfo[] EMPTY = new UserInfo[0];
        public long uid;
        public String nickName = "";
        public String avatarUrl = "";
        public int gender;
        public long birthday;
        public String country = "";
        public String signature = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (uid != 0) out.writeInt64(1, uid);
            if (!nickName.isEmpty()) out.writeString(2, nickName);
            if (!avatarUrl.isEmpty()) out.writeString(3, avatarUrl);
            if (gender != 0) out.writeInt32(4, gender);
            if (birthday != 0) out.writeInt64(5, birthday);
            if (!country.isEmpty()) out.writeString(6, country);
            if (!signature.isEmpty()) out.writeString(7, signature);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (uid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            if (!nickName.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, nickName);
            if (!avatarUrl.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, avatarUrl);
            if (gender != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, gender);
            if (birthday != 0) size += CodedOutputByteBufferNano.computeInt64Size(5, birthday);
            if (!country.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(6, country);
            if (!signature.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(7, signature);
            return size;
        }

        @Override
        public UserInfo mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: uid = in.readInt64(); break;
                    case 18: nickName = in.readString(); break;
                    case 26: avatarUrl = in.readString(); break;
                    case 32: gender = in.readInt32(); break;
                    case 40: birthday = in.readInt64(); break;
                    case 50: country = in.readString(); break;
                    case 58: signature = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    final class GetUserInfoReq extends MessageNano {
        public long[] uids = WireFormatNano.EMPTY_LONG_ARRAY;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            for (long uid : uids) out.writeInt64(1, uid);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            for (long uid : uids) size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            return size;
        }

        @Override
        public GetUserInfoReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) return this;
                // Only the unpacked tag 8 is read; packed uids under tag 10 go to
                // parseUnknownField and are skipped without being added to uids, whereas generated
                // protobuf-nano code accepts both encodings for a repeated int64.
                if (tag == 8) {
                    long[] more = java.util.Arrays.copyOf(uids, uids.length + 1);
                    more[uids.length] = in.readInt64();
                    uids = more;
                } else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }
    }

    /** code, message and the users: the answer of getUserInfos. */
    final class GetUserInfoResp extends MessageNano {
        public int code;
        public String message = "";
        public UserInfo[] userInfos = UserInfo.EMPTY;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (!message.isEmpty()) out.writeString(2, message);
            for (UserInfo u : userInfos) out.writeMessage(3, u);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!message.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, message);
            for (UserInfo u : userInfos) size += CodedOutputByteBufferNano.computeMessageSize(3, u);
            return size;
        }

        @Override
        public GetUserInfoResp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 18: message = in.readString(); break;
                    case 26:
                        UserInfo u = new UserInfo();
                        in.readMessage(u);
                        UserInfo[] more = java.util.Arrays.copyOf(userInfos, userInfos.length + 1);
                        more[userInfos.length] = u;
                        userInfos = more;
                        break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The profile the user has after logging in (kept by the server on the first login). */
    final class LoginSuccessReq extends MessageNano {
        public String nickName = "";
        public String avatarUrl = "";
        public int gender;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (!nickName.isEmpty()) out.writeString(1, nickName);
            if (!avatarUrl.isEmpty()) out.writeString(2, avatarUrl);
            if (gender != 0) out.writeInt32(3, gender);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (!nickName.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, nickName);
            if (!avatarUrl.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, avatarUrl);
            if (gender != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, gender);
            return size;
        }

        @Override
        public LoginSuccessReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: nickName = in.readString(); break;
                    case 18: avatarUrl = in.readString(); break;
                    case 24: gender = in.readInt32(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** code, message and one user: the answer of loginSuccess and updateUserInfoByProps. */
    class UserResp extends MessageNano {
        public int code;
        public String message = "";
        public UserInfo userInfo;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (!message.isEmpty()) out.writeString(2, message);
            if (userInfo != null) out.writeMessage(3, userInfo);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!message.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, message);
            if (userInfo != null) size += CodedOutputByteBufferNano.computeMessageSize(3, userInfo);
            return size;
        }

        @Override
        public UserResp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 18: message = in.readString(); break;
                    // A new UserInfo replaces userInfo on each tag-26 field instead of merging
                    // into the existing one, as generated protobuf-nano code does.
                    case 26: userInfo = new UserInfo(); in.readMessage(userInfo); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    final class LoginSuccessResp extends UserResp {
    }

    final class UpdateUserInfoResp extends UserResp {
    }

    /** The profile fields to change, by name (nickName, avatarUrl, gender, birthday, country, signature). */
    final class UpdateUserInfoByPropsReq extends MessageNano {
        public Map<String, String> props;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (props != null) InternalNano.serializeMapField(out, props, 1,
                    InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
        }

        @Override
        protected int computeSerializedSize() {
            return props == null ? 0 : InternalNano.computeMapFieldSize(props, 1,
                    InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
        }

        @Override
        public UpdateUserInfoByPropsReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) return this;
                if (tag == 10) {
                    props = InternalNano.mergeMapEntry(in, props, MapFactories.getMapFactory(),
                            InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                } else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }
    }
}
