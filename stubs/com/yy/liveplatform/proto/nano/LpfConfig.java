// Stand-in for the live platform's config protocol (protobuf-nano messages of the lpfConfig server): the upload
// credentials (STS) of the object store, with their wire form.
package com.yy.liveplatform.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages for asking for object-store upload credentials and returning them: a
 * response carries a code, a message and an optional credentials message, which in turn holds
 * repeated file objects. Each writeTo skips default values (empty strings, a zero code, a null
 * message), and computeSerializedSize skips the same ones so the two agree. Each mergeFrom reads
 * tags until tag 0 and skips unknown fields. A tag is the field number times 8 plus the wire type,
 * so 10 is field 1 as a string. Every field-6 entry grows the file array by one, keeping wire
 * order.
 */
public interface LpfConfig {

    /** Asks for upload credentials, for a file name under a path (both may be empty). */
    final class GetOssStsReq extends MessageNano {
        public String path = "";
        public String fileName = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (!path.isEmpty()) out.writeString(1, path);
            if (!fileName.isEmpty()) out.writeString(2, fileName);
        }

        @Override
        protected int computeSerializedSize() {
            return (path.isEmpty() ? 0 : CodedOutputByteBufferNano.computeStringSize(1, path))
                    + (fileName.isEmpty() ? 0 : CodedOutputByteBufferNano.computeStringSize(2, fileName));
        }

        @Override
        public GetOssStsReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) return this;
                if (tag == 10) path = in.readString();
                else if (tag == 18) fileName = in.readString();
                else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }
    }

    /** An object to upload: its key in the bucket and the url it is served at. */
    final class FileObj extends MessageNano {
        public String fileName = "";
        public String url = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (!fileName.isEmpty()) out.writeString(1, fileName);
            if (!url.isEmpty()) out.writeString(2, url);
        }

        @Override
        protected int computeSerializedSize() {
            return (fileName.isEmpty() ? 0 : CodedOutputByteBufferNano.computeStringSize(1, fileName))
                    + (url.isEmpty() ? 0 : CodedOutputByteBufferNano.computeStringSize(2, url));
        }

        @Override
        public FileObj mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                if (tag == 0) return this;
                if (tag == 10) fileName = in.readString();
                else if (tag == 18) url = in.readString();
                else if (!WireFormatNano.parseUnknownField(in, tag)) return this;
            }
        }
    }

    /** Temporary credentials of the object store, its endpoint and bucket, and the objects to upload. */
    final class OssSts extends MessageNano {
        public String accessKeyId = "";
        public String accessKeySecret = "";
        public String securityToken = "";
        public String endpoint = "";
        public String bucket = "";
        public FileObj[] fileObjs = new FileObj[0];

        private String[] strings() {
            return new String[] {accessKeyId, accessKeySecret, securityToken, endpoint, bucket};
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            String[] s = strings();
            for (int i = 0; i < s.length; i++) if (!s[i].isEmpty()) out.writeString(i + 1, s[i]);
            for (FileObj f : fileObjs) out.writeMessage(6, f);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            String[] s = strings();
            for (int i = 0; i < s.length; i++) if (!s[i].isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(i + 1, s[i]);
            for (FileObj f : fileObjs) size += CodedOutputByteBufferNano.computeMessageSize(6, f);
            return size;
        }

        @Override
        public OssSts mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: accessKeyId = in.readString(); break;
                    case 18: accessKeySecret = in.readString(); break;
                    case 26: securityToken = in.readString(); break;
                    case 34: endpoint = in.readString(); break;
                    case 42: bucket = in.readString(); break;
                    case 50:
                        FileObj f = new FileObj();
                        in.readMessage(f);
                        fileObjs = java.util.Arrays.copyOf(fileObjs, fileObjs.length + 1);
                        fileObjs[fileObjs.length - 1] = f;
                        break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }

    /** code, message and the credentials (none on failure). */
    final class GetOssStsResp extends MessageNano {
        public int code;
        public String message = "";
        public OssSts ossSts;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (!message.isEmpty()) out.writeString(2, message);
            if (ossSts != null) out.writeMessage(3, ossSts);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!message.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, message);
            if (ossSts != null) size += CodedOutputByteBufferNano.computeMessageSize(3, ossSts);
            return size;
        }

        @Override
        public GetOssStsResp mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int tag = in.readTag();
                switch (tag) {
                    case 0: return this;
                    case 8: code = in.readInt32(); break;
                    case 18: message = in.readString(); break;
                    case 26: ossSts = new OssSts(); in.readMessage(ossSts); break;
                    default: if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                }
            }
        }
    }
}
