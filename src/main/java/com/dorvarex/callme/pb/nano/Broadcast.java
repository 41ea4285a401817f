/*
 * Defines two protobuf-nano messages with the same wire shape: one string in field 1. Each writes
 * the field only when it is non-empty, and its size method skips it in the same case, so the two
 * agree. An empty string therefore comes back as the default after parsing. parseFrom builds a
 * fresh message and merges the whole byte array into it.
 */
package com.dorvarex.callme.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages the app's server pushes: a unicast to one user, carrying a JSON payload.
 */
public interface Broadcast {

    final class CommonUnicast extends MessageNano {
        public String payload = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (!payload.isEmpty()) out.writeString(1, payload);
        }

        @Override
        protected int computeSerializedSize() {
            return payload.isEmpty() ? 0 : CodedOutputByteBufferNano.computeStringSize(1, payload);
        }

        @Override
        public CommonUnicast mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                // readTag gives 0 at the end of the input, which ends the message.
                int tag = in.readTag();
                if (tag == 0) return this;
                // Tag 10 is field 1 with the length-delimited wire type ((1 << 3) | 2); if field 1
                // repeats, the last value wins.
                if (tag == 10) payload = in.readString();
                else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }

        public static CommonUnicast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonUnicast(), data);
        }
    }

    /** A message the app's server sends to a group; its content is JSON. */
    final class BroadcastMessage extends MessageNano {
        public String content = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (!content.isEmpty()) out.writeString(1, content);
        }

        @Override
        protected int computeSerializedSize() {
            return content.isEmpty() ? 0 : CodedOutputByteBufferNano.computeStringSize(1, content);
        }

        @Override
        public BroadcastMessage mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) return this;
                // This is the same loop as in CommonUnicast: field 1 goes into content, unknown
                // fields are skipped, and parsing stops at the input's end or where skipping
                // reports false.
                if (tag == 10) content = in.readString();
                else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }

        public static BroadcastMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BroadcastMessage(), data);
        }
    }
}
