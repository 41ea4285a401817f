// Stand-in for the live platform's live-info protocol (protobuf-nano messages of the lpfLiveinfo server): the
// messages and fields that the callers use, with their wire form.
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Holds the nano messages for asking which room a user is live in and for describing that room,
 * read and written with the protobuf-nano wire format.
 */
public interface LpfLiveinfo {

    /** The channel a room is live in. */
    final class ChannelLiveInfo extends MessageNano {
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
        public ChannelLiveInfo mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) return this;
                if (tag == 8) sid = in.readInt64();
                else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }
    }

    /** Asks for the live room a user is in. */
    final class GetLiveInfoByUidReq extends MessageNano {
        public long uid;
        public int businessType;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (uid != 0) out.writeInt64(1, uid);
            if (businessType != 0) out.writeInt32(2, businessType);
        }

        @Override
        protected int computeSerializedSize() {
            return (uid != 0 ? CodedOutputByteBufferNano.computeInt64Size(1, uid) : 0)
                    + (businessType != 0 ? CodedOutputByteBufferNano.computeInt32Size(2, businessType) : 0);
        }

        @Override
        public GetLiveInfoByUidReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) return this;
                if (tag == 8) uid = in.readInt64();
                else if (tag == 16) businessType = in.readInt32();
                else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }
    }

    /** A live room: its anchor and its channel. */
    final class LiveInfo extends MessageNano {
        /**
         * Both message fields start as empty instances and writeTo always writes them, so an unset
         * LiveInfo still sends two empty submessages; generated protobuf-nano code starts message
         * fields as null and writes them only when set.
         */
        public LpfUser.UserInfo userInfo = new LpfUser.UserInfo();
        public ChannelLiveInfo channelLiveInfo = new ChannelLiveInfo();

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            out.writeMessage(1, userInfo);
            out.writeMessage(2, channelLiveInfo);
        }

        @Override
        protected int computeSerializedSize() {
            return CodedOutputByteBufferNano.computeMessageSize(1, userInfo)
                    + CodedOutputByteBufferNano.computeMessageSize(2, channelLiveInfo);
        }

        @Override
        public LiveInfo mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: in.readMessage(userInfo); break;
                    case 18: in.readMessage(channelLiveInfo); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }
}
