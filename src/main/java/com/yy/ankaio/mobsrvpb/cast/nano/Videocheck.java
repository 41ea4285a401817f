/*
 * Defines a protobuf-nano message holding a resource id, a user id and a snapshot URL string,
 * along with the type range the protocol layer reads through getMinType and getMaxType. clear()
 * puts every field back to its default and marks the cached size as not yet computed. writeTo and
 * computeSerializedSize skip exactly the same default-valued fields, so the byte count matches the
 * bytes written only while their conditions stay identical. mergeFrom reads tags until end of
 * input and overwrites fields in place, so merging into a used instance keeps any field the input
 * does not carry.
 */
package com.yy.ankaio.mobsrvpb.cast.nano;

public interface Videocheck {

    public final static class PDynamicSnapshotUrlUnicast extends com.yymobile.core.ent.protos.EntMessageNano {
        public static final int min = 0x02;
        public static final int max = 0xc9d;
        public static final int none = 0;

        /**
         * Shared zero-length array, created lazily with double-checked locking; volatile keeps
         * other threads from seeing a reference before it is fully published.
         */
        private volatile static Videocheck.PDynamicSnapshotUrlUnicast[] _emptyArray;

        public long resid;
        public long uid;
        public String dynamicSnapshotUrl;

        /**
         * Only a caller that still finds the array null while holding the lock allocates it, so
         * every later call returns that same instance.
         */
        public static Videocheck.PDynamicSnapshotUrlUnicast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Videocheck.PDynamicSnapshotUrlUnicast[0];
                    }
                }
            }
            return _emptyArray;
        }


        /**
         * Runs clear() so a new message starts out in exactly the state of a reset one.
         */
        public PDynamicSnapshotUrlUnicast() {
            clear();
        }

        public Videocheck.PDynamicSnapshotUrlUnicast clear() {
            resid = 0L;
            uid = 0L;
            dynamicSnapshotUrl = "";
            // -1 tells the protobuf-nano base class that the size must be computed again before it
            // is used.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Zero is the default and is not written, so a reader that sees no field 1 keeps the 0
            // set by its own clear().
            if (resid != 0L) {
                output.writeUInt64(1, resid);
            }
            if (uid != 0L) {
                output.writeUInt64(2, uid);
            }
            // The URL must not be null here, because equals would throw; clear() and readString
            // both leave a non-null string.
            if (!this.dynamicSnapshotUrl.equals("")) {
                output.writeString(3, this.dynamicSnapshotUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base class's count and adds the tagged size of each non-default
            // field, using the same tests as writeTo.
            int size = super.computeSerializedSize();
            if (resid != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeUInt64Size(1, resid);
            }
            if (uid != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeUInt64Size(2, uid);
            }
            if (!this.dynamicSnapshotUrl.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(3, this.dynamicSnapshotUrl);
            }
            return size;
        }

        @Override
        public Videocheck.PDynamicSnapshotUrlUnicast mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // A tag is the field number shifted left three bits, plus the wire type: 8 is
                // field 1 as a varint, 16 is field 2 as a varint, and 26 (3<<3|2) is field 3
                // length-delimited; 0 marks the end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        // readUInt64 returns a Java long, so an unsigned value above
                        // Long.MAX_VALUE shows up as negative.
                        resid = input.readUInt64();
                        break;
                    }
                    case 16: {
                        uid = input.readUInt64();
                        break;
                    }
                    case 26: {
                        this.dynamicSnapshotUrl = input.readString();
                        break;
                    }
                    default: {
                        // Unknown tags go through WireFormatNano.parseUnknownField. Parsing stops and keeps the
                        // fields read so far when it returns false.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Returns the same literal that backs the max constant; getMinType below does the same for
         * min.
         */
        @Override
        public com.yy.mobile.yyprotocol.core.Uint32 getMaxType() {
            return com.yy.mobile.yyprotocol.core.Uint32.toUInt(0xc9d);
        }

        @Override
        public com.yy.mobile.yyprotocol.core.Uint32 getMinType() {
            return com.yy.mobile.yyprotocol.core.Uint32.toUInt(0x02);
        }
    }

}
