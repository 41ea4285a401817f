/*
 * Defines two protobuf-nano messages: a score report request and its reply. Each message carries a
 * fixed type pair through getMaxType and getMinType: 7122 with 1028 for the request, and 7122 with
 * 1029 for the response. A field is written only when it differs from its default (0 or "").
 * computeSerializedSize mirrors writeTo guard for guard, so the cached size matches the bytes
 * written. mergeFrom reads tags until it meets 0 and skips fields it does not know.
 */
package com.yy.ent.mobile.eater.center.domain.pb.mobile.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yymobile.core.ent.protos.EntMessageNano;

import java.io.IOException;

public interface ReportScore {
    /**
     * Request made of four int32 counters: total, goodNum, perfectNum and interrupt, in field
     * numbers 1 to 4.
     */
    public final static class SingleReportScoreReq extends EntMessageNano {
        public static final int max = 7122;
        public static final int min = 1028;
        public static final int none = 0;
        /**
         * A shared zero-length array created on first use. The field is volatile and checked twice
         * around InternalNano.LAZY_INIT_LOCK, so only one instance is built and every thread sees
         * it fully built.
         */
        private static volatile SingleReportScoreReq[] _emptyArray;
        public int goodNum;
        public int interrupt;
        public int perfectNum;
        public int total;

        public SingleReportScoreReq() {
            clear();
        }

        public static SingleReportScoreReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SingleReportScoreReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Resets every field to its default and returns this for chaining. A cachedSize of -1
         * marks the serialized size as not computed, so the next size request recounts it.
         */
        public SingleReportScoreReq clear() {
            this.total = 0;
            this.goodNum = 0;
            this.perfectNum = 0;
            this.interrupt = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // A field holding 0 is left out, and a reader gets 0 back as the default for a missing
            // field.
            if (this.total != 0) {
                codedOutputByteBufferNano.writeInt32(1, this.total);
            }
            if (this.goodNum != 0) {
                codedOutputByteBufferNano.writeInt32(2, this.goodNum);
            }
            if (this.perfectNum != 0) {
                codedOutputByteBufferNano.writeInt32(3, this.perfectNum);
            }
            if (this.interrupt != 0) {
                codedOutputByteBufferNano.writeInt32(4, this.interrupt);
            }
            // Runs after this message's own fields, so anything the base class writes follows
            // fields 1 to 4.
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base class size because writeTo also calls super.writeTo. The total
            // must cover both parts.
            int computeSerializedSize = super.computeSerializedSize();
            if (this.total != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.total);
            }
            if (this.goodNum != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(2, this.goodNum);
            }
            if (this.perfectNum != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(3, this.perfectNum);
            }
            // Each guard here must match its guard in writeTo. If one changed alone, the computed
            // size would disagree with the bytes written.
            return this.interrupt != 0 ? computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(4, this.interrupt) : computeSerializedSize;
        }

        @Override
        public SingleReportScoreReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is (field number << 3) | wire type. So 8, 16, 24 and 32 are fields 1 to 4
                // as varints. A tag of 0 means the input is exhausted.
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.total = input.readInt32();
                } else if (tag == 16) {
                    this.goodNum = input.readInt32();
                } else if (tag == 24) {
                    this.perfectNum = input.readInt32();
                } else if (tag == 32) {
                    this.interrupt = input.readInt32();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            // Returns the same value as the max constant above; getMinType likewise matches min.
            return Uint32.toUInt(7122);
        }

        @Override
        public Uint32 getMinType() {
            return Uint32.toUInt(1028);
        }
    }

    /**
     * Reply holding an int32 result code in field 1 and a text message in field 2.
     */
    public final static class SingleReportScoreResp extends EntMessageNano {
        public static final int max = 7122;
        public static final int min = 1029;
        public static final int none = 0;
        private static volatile SingleReportScoreResp[] _emptyArray;
        public String msg;
        public int result;

        public SingleReportScoreResp() {
            clear();
        }

        public static SingleReportScoreResp[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SingleReportScoreResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SingleReportScoreResp clear() {
            this.result = 0;
            // msg starts as an empty string rather than null. writeTo and computeSerializedSize
            // call msg.equals, so msg must stay non-null.
            this.msg = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            if (this.result != 0) {
                codedOutputByteBufferNano.writeInt32(1, this.result);
            }
            if (!this.msg.equals("")) {
                codedOutputByteBufferNano.writeString(2, this.msg);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        @Override
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            if (this.result != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.result);
            }
            return !this.msg.equals("") ? computeSerializedSize + CodedOutputByteBufferNano.computeStringSize(2, this.msg) : computeSerializedSize;
        }

        @Override
        public SingleReportScoreResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 8 is field 1 as a varint. 18 is (2 << 3) | 2, which is field 2 length-delimited,
                // read as a string.
                if (tag == 8) {
                    this.result = input.readInt32();
                } else if (tag == 18) {
                    this.msg = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        @Override
        public Uint32 getMaxType() {
            return Uint32.toUInt(7122);
        }

        @Override
        public Uint32 getMinType() {
            // 1029 matches the min constant, one more than the request's 1028.
            return Uint32.toUInt(1029);
        }
    }
}
