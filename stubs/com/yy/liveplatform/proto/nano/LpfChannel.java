// Stand-in for the live platform's channel protocol (protobuf-nano messages of the lpfChannel server): the messages
// and fields that the callers use, with their wire form (enter/leave, invitation, managers, chat-barred users,
// barring from chat and kicking out, with the notice to the kicked user; heartbeats; invitations into a channel).
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface LpfChannel {

    /** Enter (entrance true) or leave a channel. */
    final class EntranceChannelReq extends MessageNano {
        public long uid;
        public String userName = "";
        public long sid;
        public boolean entrance;
        public String password = "";
        public String token = "";
        public String positionToken = "";
        public String extend = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (uid != 0) out.writeInt64(1, uid);
            if (!userName.isEmpty()) out.writeString(2, userName);
            if (sid != 0) out.writeInt64(3, sid);
            if (entrance) out.writeBool(4, entrance);
            if (!password.isEmpty()) out.writeString(5, password);
            if (!token.isEmpty()) out.writeString(6, token);
            if (!positionToken.isEmpty()) out.writeString(7, positionToken);
            if (!extend.isEmpty()) out.writeString(8, extend);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (uid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            if (!userName.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, userName);
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(3, sid);
            if (entrance) size += CodedOutputByteBufferNano.computeBoolSize(4, entrance);
            if (!password.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, password);
            if (!token.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(6, token);
            if (!positionToken.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(7, positionToken);
            if (!extend.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(8, extend);
            return size;
        }

        @Override
        public EntranceChannelReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: uid = in.readInt64(); break;
                    case 18: userName = in.readString(); break;
                    case 24: sid = in.readInt64(); break;
                    case 32: entrance = in.readBool(); break;
                    case 42: password = in.readString(); break;
                    case 50: token = in.readString(); break;
                    case 58: positionToken = in.readString(); break;
                    case 66: extend = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }

        public static EntranceChannelReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EntranceChannelReq(), data);
        }
    }

    /** The answer to an EntranceChannelReq: code 0 lets the user in. */
    final class EntranceChannelResp extends MessageNano {
        public int code;
        public String message = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (!message.isEmpty()) out.writeString(2, message);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!message.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, message);
            return size;
        }

        @Override
        public EntranceChannelResp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 18: message = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** A unicast to a user invited into a channel. */
    final class InviteUserToChannelNotice extends MessageNano {
        public long sid;
        public String token = "";
        public String extend = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
            if (!token.isEmpty()) out.writeString(2, token);
            if (!extend.isEmpty()) out.writeString(3, extend);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, sid);
            if (!token.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, token);
            if (!extend.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, extend);
            return size;
        }

        @Override
        public InviteUserToChannelNotice mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    case 18: token = in.readString(); break;
                    case 26: extend = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }

        public static InviteUserToChannelNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteUserToChannelNotice(), data);
        }
    }

    /** A member's heartbeat in a channel (its top channel and sub channel), every few seconds while in it. */
    final class HeartbeatReq extends MessageNano {
        public long uid;
        public long topSid;
        public long subSid;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (uid != 0) out.writeInt64(1, uid);
            if (topSid != 0) out.writeInt64(2, topSid);
            if (subSid != 0) out.writeInt64(3, subSid);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (uid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, uid);
            if (topSid != 0) size += CodedOutputByteBufferNano.computeInt64Size(2, topSid);
            if (subSid != 0) size += CodedOutputByteBufferNano.computeInt64Size(3, subSid);
            return size;
        }

        @Override
        public HeartbeatReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: uid = in.readInt64(); break;
                    case 16: topSid = in.readInt64(); break;
                    case 24: subSid = in.readInt64(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The answer to a HeartbeatReq: code 0 when kept. */
    final class HeartbeatResp extends Result<HeartbeatResp> {
    }

    /** Invites users into a channel; extend carries the inviter's user info (JSON). */
    final class InviteUserToChannelReq extends MessageNano {
        public long anchorUid;
        public long sid;
        public long[] toUids = new long[0];
        public String extend = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (anchorUid != 0) out.writeInt64(1, anchorUid);
            if (sid != 0) out.writeInt64(2, sid);
            for (long u : toUids) out.writeInt64(3, u);
            if (!extend.isEmpty()) out.writeString(4, extend);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (anchorUid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, anchorUid);
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(2, sid);
            for (long u : toUids) size += CodedOutputByteBufferNano.computeInt64Size(3, u);
            if (!extend.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, extend);
            return size;
        }

        @Override
        public InviteUserToChannelReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: anchorUid = in.readInt64(); break;
                    case 16: sid = in.readInt64(); break;
                    // Only the unpacked form of toUids is read in this stub, one uid per tag 24. A
                    // packed list, tag 26, goes to parseUnknownField and is skipped, so toUids
                    // stays empty. Protobuf-nano generated code reads both forms of a repeated
                    // int64 field.
                    case 24: toUids = addUid(toUids, in.readInt64()); break;
                    case 34: extend = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The answer to an InviteUserToChannelReq: code 0 when sent. */
    final class InviteUserToChannelResp extends Result<InviteUserToChannelResp> {
    }

    /** The managers (admins) of a channel. */
    final class GetChannelManagersReq extends MessageNano {
        public long sid;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
        }

        @Override
        protected int computeSerializedSize() {
            return sid != 0 ? CodedOutputByteBufferNano.computeInt64Size(1, sid) : 0;
        }

        @Override
        public GetChannelManagersReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }

        public static GetChannelManagersReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetChannelManagersReq(), data);
        }
    }

    /** One manager of a channel. */
    final class ChannelManager extends MessageNano {
        /**
         * This field starts as an empty UserInfo in this stub. A manager read without field 1
         * therefore has an empty user rather than null. Protobuf-nano generated code leaves a
         * message field null until it is read or set.
         */
        public LpfUser.UserInfo userInfo = new LpfUser.UserInfo();

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Field 1 is written every time in this stub, as an empty message when userInfo holds
            // nothing. Protobuf-nano generated code writes a message field only when it is not
            // null.
            out.writeMessage(1, userInfo);
        }

        @Override
        protected int computeSerializedSize() {
            return CodedOutputByteBufferNano.computeMessageSize(1, userInfo);
        }

        @Override
        public ChannelManager mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: in.readMessage(userInfo); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** code, message and the channel's managers. */
    final class GetChannelManagersResp extends MessageNano {
        public int code;
        public String message = "";
        public ChannelManager[] channelManagers = new ChannelManager[0];

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (!message.isEmpty()) out.writeString(2, message);
            for (ChannelManager m : channelManagers) out.writeMessage(3, m);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!message.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, message);
            for (ChannelManager m : channelManagers) size += CodedOutputByteBufferNano.computeMessageSize(3, m);
            return size;
        }

        @Override
        public GetChannelManagersResp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 18: message = in.readString(); break;
                    case 26:
                        ChannelManager m = new ChannelManager();
                        in.readMessage(m);
                        ChannelManager[] more = java.util.Arrays.copyOf(channelManagers, channelManagers.length + 1);
                        more[channelManagers.length] = m;
                        channelManagers = more;
                        break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** Makes a user a manager of the channel (add true) or takes that away. */
    final class EditChannelManagerReq extends MessageNano {
        public long sid;
        public long uid;
        public boolean add;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
            if (uid != 0) out.writeInt64(2, uid);
            if (add) out.writeBool(3, add);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, sid);
            if (uid != 0) size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            if (add) size += CodedOutputByteBufferNano.computeBoolSize(3, add);
            return size;
        }

        @Override
        public EditChannelManagerReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    case 16: uid = in.readInt64(); break;
                    case 24: add = in.readBool(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }

        public static EditChannelManagerReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EditChannelManagerReq(), data);
        }
    }

    /** The answer to an EditChannelManagerReq: code 0 when done. */
    final class EditChannelManagerResp extends Result<EditChannelManagerResp> {
    }

    /** The users barred from the channel's chat. */
    final class GetDisableTextUsersReq extends MessageNano {
        public long sid;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
        }

        @Override
        protected int computeSerializedSize() {
            return sid != 0 ? CodedOutputByteBufferNano.computeInt64Size(1, sid) : 0;
        }

        @Override
        public GetDisableTextUsersReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }

        public static GetDisableTextUsersReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetDisableTextUsersReq(), data);
        }
    }

    /** code, message and the users barred from the channel's chat. */
    final class GetDisableTextUsersResp extends MessageNano {
        public int code;
        public String message = "";
        public LpfUser.UserInfo[] users = LpfUser.UserInfo.EMPTY;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (!message.isEmpty()) out.writeString(2, message);
            for (LpfUser.UserInfo u : users) out.writeMessage(3, u);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!message.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, message);
            for (LpfUser.UserInfo u : users) size += CodedOutputByteBufferNano.computeMessageSize(3, u);
            return size;
        }

        @Override
        public GetDisableTextUsersResp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 18: message = in.readString(); break;
                    case 26:
                        LpfUser.UserInfo u = new LpfUser.UserInfo();
                        in.readMessage(u);
                        LpfUser.UserInfo[] more = java.util.Arrays.copyOf(users, users.length + 1);
                        more[users.length] = u;
                        users = more;
                        break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** Asks for the users in a channel (getChannelUsers). */
    final class GetChannelUsersReq extends MessageNano {
        public long sid;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
        }

        @Override
        protected int computeSerializedSize() {
            return sid != 0 ? CodedOutputByteBufferNano.computeInt64Size(1, sid) : 0;
        }

        @Override
        public GetChannelUsersReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** code, message and the users in the channel. */
    final class GetChannelUsersResp extends MessageNano {
        public int code;
        public String message = "";
        public LpfUser.UserInfo[] users = LpfUser.UserInfo.EMPTY;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (!message.isEmpty()) out.writeString(2, message);
            for (LpfUser.UserInfo u : users) out.writeMessage(3, u);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!message.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, message);
            for (LpfUser.UserInfo u : users) size += CodedOutputByteBufferNano.computeMessageSize(3, u);
            return size;
        }

        @Override
        public GetChannelUsersResp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 18: message = in.readString(); break;
                    case 26:
                        LpfUser.UserInfo u = new LpfUser.UserInfo();
                        in.readMessage(u);
                        LpfUser.UserInfo[] more = java.util.Arrays.copyOf(users, users.length + 1);
                        more[users.length] = u;
                        users = more;
                        break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** Bars users from the channel's chat (disable true) or lets them speak again. */
    final class DisableUserReq extends MessageNano {
        public long sid;
        public long[] uids = new long[0];
        public boolean disable;
        public String reason = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
            for (long u : uids) out.writeInt64(2, u);
            if (disable) out.writeBool(3, disable);
            if (!reason.isEmpty()) out.writeString(4, reason);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, sid);
            for (long u : uids) size += CodedOutputByteBufferNano.computeInt64Size(2, u);
            if (disable) size += CodedOutputByteBufferNano.computeBoolSize(3, disable);
            if (!reason.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, reason);
            return size;
        }

        @Override
        public DisableUserReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    // Only unpacked uids are read here, one per tag 16. The packed form, tag 18,
                    // is skipped as an unknown field. Protobuf-nano generated code accepts both
                    // forms.
                    case 16: uids = addUid(uids, in.readInt64()); break;
                    case 24: disable = in.readBool(); break;
                    case 34: reason = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The answer to a DisableUserReq: code 0 when done. */
    final class DisableUserResp extends Result<DisableUserResp> {
    }

    /** Takes users out of the channel and keeps them out for the given seconds. */
    final class KickUserReq extends MessageNano {
        public long sid;
        public long[] uids = new long[0];
        public long seconds;
        public String reason = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
            for (long u : uids) out.writeInt64(2, u);
            if (seconds != 0) out.writeInt64(3, seconds);
            if (!reason.isEmpty()) out.writeString(4, reason);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, sid);
            for (long u : uids) size += CodedOutputByteBufferNano.computeInt64Size(2, u);
            if (seconds != 0) size += CodedOutputByteBufferNano.computeInt64Size(3, seconds);
            if (!reason.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, reason);
            return size;
        }

        @Override
        public KickUserReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    // Only unpacked uids are read here, one per tag 16. A packed list under tag 18
                    // is skipped as unknown and leaves uids empty. Protobuf-nano generated code
                    // also reads the packed form.
                    case 16: uids = addUid(uids, in.readInt64()); break;
                    case 24: seconds = in.readInt64(); break;
                    case 34: reason = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The answer to a KickUserReq: code 0 when done. */
    final class KickUserResp extends Result<KickUserResp> {
    }

    /** Sent to a user kicked out of a channel (its sid; code 0, message the reason). */
    final class KickUserUnicast extends Result<KickUserUnicast> {
        public long sid;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            super.writeTo(out);
            if (sid != 0) out.writeInt64(3, sid);
        }

        @Override
        protected int computeSerializedSize() {
            return super.computeSerializedSize() + (sid != 0 ? CodedOutputByteBufferNano.computeInt64Size(3, sid) : 0);
        }

        @Override
        protected boolean readField(CodedInputByteBufferNano in, int tag) throws IOException {
            if (tag != 24) return false;
            sid = in.readInt64();
            return true;
        }
    }

    /** code and message, the form of the plain answers. */
    abstract class Result<T extends Result<T>> extends MessageNano {
        public int code;
        public String message = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (!message.isEmpty()) out.writeString(2, message);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!message.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, message);
            return size;
        }

        protected boolean readField(CodedInputByteBufferNano in, int tag) throws IOException {
            return false;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) return (T) this;
                if (tag == 8) code = in.readInt32();
                else if (tag == 18) message = in.readString();
                else if (!readField(in, tag) && !WireFormatNano.parseUnknownField(in, tag)) return (T) this;
            }
        }
    }

    static long[] addUid(long[] uids, long uid) {
        long[] more = java.util.Arrays.copyOf(uids, uids.length + 1);
        more[uids.length] = uid;
        return more;
    }
}
