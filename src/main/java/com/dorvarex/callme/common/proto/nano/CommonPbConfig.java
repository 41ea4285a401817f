/*
 * Four protobuf-nano messages, each with writeTo, computeSerializedSize and mergeFrom, which must
 * agree on field numbers and wire types. Strings default to "" and ints to 0, and default values
 * are never written: an empty message is zero bytes, and reading it back leaves the defaults.
 * mergeFrom reads tags until 0 at the end of the input and skips fields it doesn't know.
 * RequestMessage and JsonParamsRequest share one wire form, a single string at field 1, and
 * ResponseMessage and CommonResponse share another, so each can parse the other's bytes.
 */
package com.dorvarex.callme.common.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The app's common svc messages (protobuf-nano): a request carries its parameters as JSON, a response a code, a
 * message and its data as JSON.
 */
public interface CommonPbConfig {

    /** A request whose data is the JSON of its parameters. */
    final class RequestMessage extends MessageNano {
        public String data = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Field 1 is written only when it is non-empty. computeSerializedSize must skip the
            // same case, or the reported size won't match the bytes written.
            if (!data.isEmpty()) out.writeString(1, data);
        }

        @Override
        protected int computeSerializedSize() {
            return data.isEmpty() ? 0 : CodedOutputByteBufferNano.computeStringSize(1, data);
        }

        @Override
        public RequestMessage mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                // readTag returns 0 at the end of the buffer, which ends the loop with the fields
                // read so far.
                if (tag == 0) return this;
                // Tag 10 is field 1 with wire type 2, length-delimited: 1 << 3 | 2.
                if (tag == 10) data = in.readString();
                else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }
    }

    /** A request built from a parameter map. */
    final class JsonParamsRequest extends MessageNano {
        public String jsonParams = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Same rule and field as RequestMessage.data, so the bytes of one parse as the other.
            if (!jsonParams.isEmpty()) out.writeString(1, jsonParams);
        }

        @Override
        protected int computeSerializedSize() {
            return jsonParams.isEmpty() ? 0 : CodedOutputByteBufferNano.computeStringSize(1, jsonParams);
        }

        @Override
        public JsonParamsRequest mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) return this;
                // Tag 10 again means field 1 as a string, the only field this message keeps.
                if (tag == 10) jsonParams = in.readString();
                else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }
    }

    /** A response: its result code (0 is success), a message, and its data as JSON. */
    final class ResponseMessage extends MessageNano {
        public int code;
        public String msg = "";
        public String data = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // A code of 0 is not written, so success reads back as 0 from an absent field.
            if (code != 0) out.writeInt32(1, code);
            if (!msg.isEmpty()) out.writeString(2, msg);
            if (!data.isEmpty()) out.writeString(3, data);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            // These are the same three conditions as writeTo, so the size matches the bytes
            // written.
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!msg.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, msg);
            if (!data.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, data);
            return size;
        }

        @Override
        public ResponseMessage mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 8 is field 1 as a varint (1 << 3 | 0), 18 is field 2 as a string (2 << 3
                    // | 2) and 26 is field 3 as a string (3 << 3 | 2).
                    case 8: code = in.readInt32(); break;
                    case 18: msg = in.readString(); break;
                    case 26: data = in.readString(); break;
                    // Any other tag is skipped. A false return from parseUnknownField stops the
                    // read and keeps what was read so far.
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** The same form as ResponseMessage, for the calls that answer with it. */
    final class CommonResponse extends MessageNano {
        public int code;
        public String msg = "";
        public String data = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Same field numbers, types and default rules as ResponseMessage.
            if (code != 0) out.writeInt32(1, code);
            if (!msg.isEmpty()) out.writeString(2, msg);
            if (!data.isEmpty()) out.writeString(3, data);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!msg.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, msg);
            if (!data.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, data);
            return size;
        }

        @Override
        public CommonResponse mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    // Same tags as ResponseMessage: 8 is the code, 18 the message and 26 the data.
                    case 8: code = in.readInt32(); break;
                    case 18: msg = in.readString(); break;
                    case 26: data = in.readString(); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }
}
