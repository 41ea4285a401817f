// Stand-in for the live platform's activity protocol (protobuf-nano messages of the lpfActivity server): whether a
// room has an activity window (the banner page shown in the room), with its wire form.
package com.yy.igame.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface LpfActivity {

    /** Asks whether the room (sid) has an activity window. */
    final class ActWindowReq extends MessageNano {
        public long sid;
        public boolean retype;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sid != 0) out.writeInt64(1, sid);
            if (retype) out.writeBool(2, retype);
        }

        @Override
        protected int computeSerializedSize() {
            return (sid != 0 ? CodedOutputByteBufferNano.computeInt64Size(1, sid) : 0)
                    + (retype ? CodedOutputByteBufferNano.computeBoolSize(2, retype) : 0);
        }

        @Override
        public ActWindowReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: sid = in.readInt64(); break;
                    case 16: retype = in.readBool(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The room's activity window: code 0 with the page's url and the data handed to the page; no window else. */
    final class ActWindowResp extends MessageNano {
        public int code;
        public String url = "";
        public String entryData = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (!url.isEmpty()) out.writeString(2, url);
            if (!entryData.isEmpty()) out.writeString(3, entryData);
        }

        @Override
        protected int computeSerializedSize() {
            return (code != 0 ? CodedOutputByteBufferNano.computeInt32Size(1, code) : 0)
                    + (!url.isEmpty() ? CodedOutputByteBufferNano.computeStringSize(2, url) : 0)
                    + (!entryData.isEmpty() ? CodedOutputByteBufferNano.computeStringSize(3, entryData) : 0);
        }

        @Override
        public ActWindowResp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 18: url = in.readString(); break;
                    case 26: entryData = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }
}
