// Stand-in for the live platform's channel protocol (protobuf-nano messages of the lpfChannel server): the messages
// and fields that the callers use, with their wire form.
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
}
