package com.dorvarex.live.video

import android.content.Context
import com.dorvarex.live.R

object EmojiProvider{

	/**
	 * Filled once and shared by every caller, which all get this same list back.
	 */
	private val emojiCache : ArrayList<String> = ArrayList()

	/**
	 * Skips the two-character prefix and decodes the rest as a hexadecimal code point;
	 * returns an empty string when it isn't a valid number.
	 */
	private fun convertCodePoint(codePointStr: String) : String{
		try {
			val codePoint = codePointStr.substring(2)
			return String(Character.toChars(Integer.valueOf(codePoint, 16)))
		} catch (ignored : NumberFormatException){
			return ""
		}

	}

	fun getEmojiList(context: Context) : ArrayList<String>{
		// An empty resource array leaves the cache empty, so the array is read again on the next
		// call.
		if (emojiCache.isNotEmpty()){
			return emojiCache
		}

		val emojis = context.resources.getStringArray(R.array.live_room_emoji_list)

		// An invalid entry still adds an empty string, so every later emoji keeps its index.
		emojis.forEach { emojiUnicode ->
            emojiCache.add(
                convertCodePoint(
                    emojiUnicode
                )
            )
        }

		return emojiCache
	}
}
