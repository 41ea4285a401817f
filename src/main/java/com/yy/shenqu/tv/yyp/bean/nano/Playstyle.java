/*
 * Defines three protobuf-nano messages: GetConfReq carries no fields, and GetConfResp carries a
 * result code, a message string and a repeated list of PlaystyleConf entries. Each PlaystyleConf
 * holds a type, name, icon URL, status and redirect URL. Each message resets to defaults in
 * clear(), which its constructor calls, and decodes by looping over wire tags in mergeFrom.
 * GetConfResp and PlaystyleConf encode in writeTo only the fields that differ from their defaults,
 * and computeSerializedSize follows the same rules so the size matches the bytes written. The
 * request and response expose their min and max constants through getMinType and getMaxType as
 * Uint32 values.
 */
package com.yy.shenqu.tv.yyp.bean.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yymobile.core.ent.protos.EntMessageNano;

import java.io.IOException;

public interface Playstyle {
	public static final class GetConfResp extends EntMessageNano {

		public static final int none = 0;

		public static final int min = 4;

		public static final int max = 1890;

		/**
		 * Shared zero-length array created on the first emptyArray call; volatile plus the second
		 * null check under the library's lazy-init lock means racing threads all end up returning
		 * one instance.
		 */
		private static volatile GetConfResp[] _emptyArray;

		public static GetConfResp[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new GetConfResp[0];
					}
				}
			}
			return _emptyArray;
		}

		public int code;

		public String message;

		/**
		 * Not null after clear(), which sets it to the shared empty array; mergeFrom grows it by
		 * appending rather than replacing.
		 */
		public PlaystyleConf[] playstyleConfList;

		public GetConfResp() {
			clear();
		}

		public GetConfResp clear() {
			code = 0;
			message = "";
			playstyleConfList = PlaystyleConf.emptyArray();
			// -1 marks the cached serialized size as unknown, so the library recomputes it instead
			// of reusing a size from before the reset.
			cachedSize = -1;
			return this;
		}

		@Override
		public Uint32 getMaxType() {
			return Uint32.toUInt(max);
		}

		@Override
		public Uint32 getMinType() {
			return Uint32.toUInt(min);
		}

		@Override
		public GetConfResp mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				// A tag is (field number << 3) | wire type: 8 is field 1 as a varint, 18 is field
				// 2 and 26 is field 3 as length-delimited, and 0 means the input is exhausted.
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 8: {
					code = input.readInt32();
					break;
				}
				case 18: {
					message = input.readString();
					break;
				}
				case 26: {
					// Counts how many consecutive field-3 entries follow, including the one whose
					// tag was just read, without moving the read position.
					int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
					int i = playstyleConfList == null ? 0
							: playstyleConfList.length;
					PlaystyleConf[] newArray = new PlaystyleConf[i
							+ arrayLength];
					if (i != 0) {
						System.arraycopy(playstyleConfList, 0, newArray, 0, i);
					}
					// Each entry but the last is followed by another tag 26, which readTag
					// consumes so the next readMessage starts at a payload. Example: 2 existing
					// entries and 3 on the wire give a length-5 array; i takes 2 and 3 here, and
					// index 4 is read below without consuming the following tag, which the outer
					// loop then reads.
					for (; i < newArray.length - 1; ++i) {
						newArray[i] = new PlaystyleConf();
						input.readMessage(newArray[i]);
						input.readTag();
					}
					newArray[i] = new PlaystyleConf();
					input.readMessage(newArray[i]);
					playstyleConfList = newArray;
					break;
				}
				default: {
					// Skips a field this message does not know; a false result, as for an
					// end-group tag, ends parsing.
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
				}
				}
			}
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			// Fields at their default (0 or empty string) add nothing, mirroring writeTo.
			if (code != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, code);
			}
			if (!message.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(2, message);
			}
			if (playstyleConfList != null && playstyleConfList.length > 0) {
				for (int i = 0; i < playstyleConfList.length; i++) {
					PlaystyleConf element = playstyleConfList[i];
					// Null entries are skipped here and in writeTo, so the computed size and the
					// written bytes stay in step.
					if (element != null) {
						size += CodedOutputByteBufferNano.computeMessageSize(3, element);
					}
				}
			}
			return size;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (code != 0) {
				output.writeInt32(1, code);
			}
			if (!message.equals("")) {
				output.writeString(2, message);
			}
			if (playstyleConfList != null && playstyleConfList.length > 0) {
				for (int i = 0; i < playstyleConfList.length; i++) {
					PlaystyleConf element = playstyleConfList[i];
					if (element != null) {
						output.writeMessage(3, element);
					}
				}
			}
			// Anything the base class writes follows the known fields.
			super.writeTo(output);
		}
	}

	public static final class GetConfReq extends EntMessageNano {

		public static final int none = 0;

		public static final int min = 3;

		public static final int max = 1890;

		private static volatile GetConfReq[] _emptyArray;

		public static GetConfReq[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new GetConfReq[0];
					}
				}
			}
			return _emptyArray;
		}

		public GetConfReq() {
			clear();
		}

		/**
		 * There are no fields to reset, so only the cached size is invalidated.
		 */
		public GetConfReq clear() {
			cachedSize = -1;
			return this;
		}

		@Override
		public Uint32 getMaxType() {
			return Uint32.toUInt(max);
		}

		@Override
		public Uint32 getMinType() {
			return Uint32.toUInt(min);
		}

		@Override
		public GetConfReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
			// Every field is treated as unknown and skipped, so decoding only advances past the
			// input.
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
				}
				}
			}
		}
	}

	public static final class PlaystyleConf extends EntMessageNano {

		private static volatile PlaystyleConf[] _emptyArray;

		public static PlaystyleConf[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new PlaystyleConf[0];
					}
				}
			}
			return _emptyArray;
		}

		public int resourceType;

		public String name;

		public String iconUrl;

		public int status;

		public String redirectUrl;

		public PlaystyleConf() {
			clear();
		}

		public PlaystyleConf clear() {
			resourceType = 0;
			name = "";
			iconUrl = "";
			status = 0;
			redirectUrl = "";
			cachedSize = -1;
			return this;
		}

		@Override
		public PlaystyleConf mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				// Fields 1 and 4 are varints (tags 8 and 32); fields 2, 3 and 5 are strings (tags
				// 18, 26 and 42).
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				case 8: {
					resourceType = input.readInt32();
					break;
				}
				case 18: {
					name = input.readString();
					break;
				}
				case 26: {
					iconUrl = input.readString();
					break;
				}
				case 32: {
					status = input.readInt32();
					break;
				}
				case 42: {
					redirectUrl = input.readString();
					break;
				}
				default: {
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
				}
				}
			}
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			// Applies the same default-skipping as writeTo, field by field, so this size equals
			// the bytes writeTo emits.
			if (resourceType != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, resourceType);
			}
			if (!name.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(2, name);
			}
			if (!iconUrl.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(3, iconUrl);
			}
			if (status != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(4, status);
			}
			if (!redirectUrl.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(5, redirectUrl);
			}
			return size;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (resourceType != 0) {
				output.writeInt32(1, resourceType);
			}
			if (!name.equals("")) {
				output.writeString(2, name);
			}
			if (!iconUrl.equals("")) {
				output.writeString(3, iconUrl);
			}
			if (status != 0) {
				output.writeInt32(4, status);
			}
			if (!redirectUrl.equals("")) {
				output.writeString(5, redirectUrl);
			}
			super.writeTo(output);
		}
	}
}
