// Stand-in for the short-video backend's user protocol (protobuf-nano messages of the user server): the message and
// field that the callers use, with its wire form.
package com.yy.sv.user.bean.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface User {

    final class GetUserSettingReq extends MessageNano {
        public long uid;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (uid != 0) out.writeInt64(1, uid);
        }

        @Override
        protected int computeSerializedSize() {
            return uid != 0 ? CodedOutputByteBufferNano.computeInt64Size(1, uid) : 0;
        }

        @Override
        public GetUserSettingReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: uid = in.readInt64(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }
}
