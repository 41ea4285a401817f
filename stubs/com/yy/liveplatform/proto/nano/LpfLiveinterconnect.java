// Stand-in for the live platform's link-mic protocol (protobuf-nano messages of the lpfLiveinterconnect server): the
// messages and fields that the callers use, with their wire form.
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Groups the nano messages of a link-mic flow: the invite, the unicasts to the invited user and
 * back to the inviter, the reply, the close, the seat query and the coded answers. Scalar and
 * string fields are written only when they differ from their defaults, and unknown tags are
 * skipped on reading. In this stub only the two invite messages have a static parseFrom, whereas
 * generated protobuf-nano code gives every message one.
 */
public interface LpfLiveinterconnect {

    /** One seat of a link-mic: the channel, the user on it, its position and whether it is live (1). */
    final class LiveInterconnectInfo extends MessageNano {
        public long sid;
        public LpfUser.UserInfo user;
        public int position;
        public int liveStatus;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
            if (user != null) out.writeMessage(2, user);
            if (position != 0) out.writeInt32(3, position);
            if (liveStatus != 0) out.writeInt32(4, liveStatus);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, sid);
            if (user != null) size += CodedOutputByteBufferNano.computeMessageSize(2, user);
            if (position != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, position);
            if (liveStatus != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, liveStatus);
            return size;
        }

        @Override
        public LiveInterconnectInfo mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    // Each tag-18 field replaces user with a fresh UserInfo, so a second
                    // occurrence discards the first; generated protobuf-nano code creates the
                    // field only when it is null and merges later occurrences into it. The same
                    // holds for inviteUserInfo in the three messages below that read it.
                    case 18: user = new LpfUser.UserInfo(); in.readMessage(user); break;
                    case 24: position = in.readInt32(); break;
                    case 32: liveStatus = in.readInt32(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** Invite a user of another channel onto a seat of this one (or cancel that invite). */
    final class InviteLiveInterconnectReq extends MessageNano {
        public long sid;
        public long inviteUid;
        public long inviteSid;
        public int inviteType;
        public int position;
        public boolean isCancelInvite;
        public String extend = "";
        public int businessType;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
            if (inviteUid != 0) out.writeInt64(2, inviteUid);
            if (inviteSid != 0) out.writeInt64(3, inviteSid);
            if (inviteType != 0) out.writeInt32(4, inviteType);
            if (position != 0) out.writeInt32(5, position);
            if (isCancelInvite) out.writeBool(6, true);
            if (!extend.isEmpty()) out.writeString(7, extend);
            if (businessType != 0) out.writeInt32(8, businessType);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, sid);
            if (inviteUid != 0) size += CodedOutputByteBufferNano.computeInt64Size(2, inviteUid);
            if (inviteSid != 0) size += CodedOutputByteBufferNano.computeInt64Size(3, inviteSid);
            if (inviteType != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, inviteType);
            if (position != 0) size += CodedOutputByteBufferNano.computeInt32Size(5, position);
            if (isCancelInvite) size += CodedOutputByteBufferNano.computeBoolSize(6, true);
            if (!extend.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(7, extend);
            if (businessType != 0) size += CodedOutputByteBufferNano.computeInt32Size(8, businessType);
            return size;
        }

        @Override
        public InviteLiveInterconnectReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    case 16: inviteUid = in.readInt64(); break;
                    case 24: inviteSid = in.readInt64(); break;
                    case 32: inviteType = in.readInt32(); break;
                    case 40: position = in.readInt32(); break;
                    case 48: isCancelInvite = in.readBool(); break;
                    case 58: extend = in.readString(); break;
                    case 64: businessType = in.readInt32(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }

        /**
         * Reads the whole array as one message; this stub lacks the CodedInputByteBufferNano
         * overload that generated protobuf-nano code also provides.
         */
        public static InviteLiveInterconnectReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteLiveInterconnectReq(), data);
        }
    }

    /** Sent to the invited user: who invites (their seat info), at which position, with what token and extra. */
    final class InviteLiveInterconnectUnicast extends MessageNano {
        public LiveInterconnectInfo inviteUserInfo;
        public int position;
        public boolean isCancelInvite;
        public String positionToken = "";
        public String extend = "";
        public int businessType;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (inviteUserInfo != null) out.writeMessage(1, inviteUserInfo);
            if (position != 0) out.writeInt32(2, position);
            if (isCancelInvite) out.writeBool(3, true);
            if (!positionToken.isEmpty()) out.writeString(4, positionToken);
            if (!extend.isEmpty()) out.writeString(5, extend);
            if (businessType != 0) out.writeInt32(6, businessType);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (inviteUserInfo != null) size += CodedOutputByteBufferNano.computeMessageSize(1, inviteUserInfo);
            if (position != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, position);
            if (isCancelInvite) size += CodedOutputByteBufferNano.computeBoolSize(3, true);
            if (!positionToken.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, positionToken);
            if (!extend.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, extend);
            if (businessType != 0) size += CodedOutputByteBufferNano.computeInt32Size(6, businessType);
            return size;
        }

        @Override
        public InviteLiveInterconnectUnicast mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: inviteUserInfo = new LiveInterconnectInfo(); in.readMessage(inviteUserInfo); break;
                    case 16: position = in.readInt32(); break;
                    case 24: isCancelInvite = in.readBool(); break;
                    case 34: positionToken = in.readString(); break;
                    case 42: extend = in.readString(); break;
                    case 48: businessType = in.readInt32(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }

        public static InviteLiveInterconnectUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InviteLiveInterconnectUnicast(), data);
        }
    }

    /** Sent back to the inviter: whether the invited user accepted, and their seat info. */
    final class InviteLiveInterconnectResultUnicast extends MessageNano {
        public LiveInterconnectInfo inviteUserInfo;
        public boolean isAccept;
        public String extend = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (inviteUserInfo != null) out.writeMessage(1, inviteUserInfo);
            if (isAccept) out.writeBool(2, true);
            if (!extend.isEmpty()) out.writeString(3, extend);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (inviteUserInfo != null) size += CodedOutputByteBufferNano.computeMessageSize(1, inviteUserInfo);
            if (isAccept) size += CodedOutputByteBufferNano.computeBoolSize(2, true);
            if (!extend.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, extend);
            return size;
        }

        @Override
        public InviteLiveInterconnectResultUnicast mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: inviteUserInfo = new LiveInterconnectInfo(); in.readMessage(inviteUserInfo); break;
                    case 16: isAccept = in.readBool(); break;
                    case 26: extend = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** A link-mic has ended: the channel and the user who left. */
    final class LiveInterconnectEndUnicast extends MessageNano {
        public long sid;
        public long uid;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
            if (uid != 0) out.writeInt64(2, uid);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, sid);
            if (uid != 0) size += CodedOutputByteBufferNano.computeInt64Size(2, uid);
            return size;
        }

        @Override
        public LiveInterconnectEndUnicast mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    case 16: uid = in.readInt64(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The invited user's answer: the inviter's seat info, the seat offered, accepted or not (busy), the extra. */
    final class ReplyInviteLiveInterconnectReq extends MessageNano {
        public LiveInterconnectInfo inviteUserInfo;
        public int position;
        public boolean isAccept;
        public boolean isBusy;
        public String extend = "";
        public int businessType;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (inviteUserInfo != null) out.writeMessage(1, inviteUserInfo);
            if (position != 0) out.writeInt32(2, position);
            if (isAccept) out.writeBool(3, true);
            if (isBusy) out.writeBool(4, true);
            if (!extend.isEmpty()) out.writeString(5, extend);
            if (businessType != 0) out.writeInt32(6, businessType);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (inviteUserInfo != null) size += CodedOutputByteBufferNano.computeMessageSize(1, inviteUserInfo);
            if (position != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, position);
            if (isAccept) size += CodedOutputByteBufferNano.computeBoolSize(3, true);
            if (isBusy) size += CodedOutputByteBufferNano.computeBoolSize(4, true);
            if (!extend.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(5, extend);
            if (businessType != 0) size += CodedOutputByteBufferNano.computeInt32Size(6, businessType);
            return size;
        }

        @Override
        public ReplyInviteLiveInterconnectReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: inviteUserInfo = new LiveInterconnectInfo(); in.readMessage(inviteUserInfo); break;
                    case 16: position = in.readInt32(); break;
                    case 24: isAccept = in.readBool(); break;
                    case 32: isBusy = in.readBool(); break;
                    case 42: extend = in.readString(); break;
                    case 48: businessType = in.readInt32(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** A channel and a user: ends that user's link-mic (closeLiveInterconnect). */
    final class CloseLiveInterconnectReq extends MessageNano {
        public long sid;
        public long closeUid;
        public int businessType;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
            if (closeUid != 0) out.writeInt64(2, closeUid);
            if (businessType != 0) out.writeInt32(3, businessType);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, sid);
            if (closeUid != 0) size += CodedOutputByteBufferNano.computeInt64Size(2, closeUid);
            if (businessType != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, businessType);
            return size;
        }

        @Override
        public CloseLiveInterconnectReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    case 16: closeUid = in.readInt64(); break;
                    case 24: businessType = in.readInt32(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** A channel whose seats are asked for (getLiveInterconnectInfos). */
    final class GetLiveInterconnectInfosReq extends MessageNano {
        public long sid;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (sid != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, sid);
            return size;
        }

        @Override
        public GetLiveInterconnectInfosReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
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

    /** The live seats of a channel (getLiveInterconnectInfos). */
    final class GetLiveInterconnectInfosResp extends MessageNano {
        public LiveInterconnectInfo[] infos = new LiveInterconnectInfo[0];

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            for (LiveInterconnectInfo info : infos) out.writeMessage(1, info);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            for (LiveInterconnectInfo info : infos) size += CodedOutputByteBufferNano.computeMessageSize(1, info);
            return size;
        }

        @Override
        public GetLiveInterconnectInfosResp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) return this;
                if (tag == 10) {
                    LiveInterconnectInfo info = new LiveInterconnectInfo();
                    in.readMessage(info);
                    infos = java.util.Arrays.copyOf(infos, infos.length + 1);
                    infos[infos.length - 1] = info;
                } else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }
    }

    /** The answers of the link-mic requests: a code (0 = done), a message and the server's extra. */
    abstract class CodeResp extends MessageNano {
        public int code;
        public String message = "";
        public String extend = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (!message.isEmpty()) out.writeString(2, message);
            if (!extend.isEmpty()) out.writeString(3, extend);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!message.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, message);
            if (!extend.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, extend);
            return size;
        }

        /**
         * Declared to return MessageNano, so the four subclasses inherit a mergeFrom typed as
         * MessageNano; generated protobuf-nano classes each override it with their own class as
         * the return type.
         */
        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 18: message = in.readString(); break;
                    case 26: extend = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    final class InviteLiveInterconnectResp extends CodeResp {}

    final class ReplyInviteLiveInterconnectResp extends CodeResp {}

    final class CloseLiveInterconnectResp extends CodeResp {}

    final class OpLivePositionResp extends CodeResp {}
}
