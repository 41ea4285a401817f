/*
 * Handles one command of the form alias@data by writing a file or returning text, all inside a
 * fixed target directory. Name commands set the current effect or game name, which later data
 * commands use as their file name; a change of name clears the directory. Data commands decode
 * UTF-8 or Base64 payloads into files whose paths are checked by resolveInTarget and returned in
 * an OfDebugCmd. An unknown alias, missing data or a rejected path gives null.
 */
package com.bi.minivideo.ofdebug

import com.bi.basesdk.util.BitmapSaveUtil
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.log.MLog
import java.io.File
import java.nio.charset.Charset

class OfDebugCommandHandler(private var targetEffectDir: String) {
    private val tag = "OfDebugClient"
    /**
     * This name is set by effect_name or game_name and kept across calls to name later data files.
     */
    private var currentName: String = ""

    fun parseCommand(cmd: String): OfDebugCmd? {
        MLog.info(tag, "receive [cmd:%s]", cmd)

        val root = File(targetEffectDir)
        if (!root.exists()) {
            root.mkdirs()
        }

        // Only the first two parts are used. "effect_name@fx" gives alias effect_name and data fx;
        // without an '@' there is no data, and null is returned.
        val cmd_with_data = cmd.split("@")
        val cmd_alias = cmd_with_data[0]
        var data = cmd_with_data.getOrNull(1) ?: return null

        if (cmd_alias == "effect_name" || cmd_alias == "game_name") {
            // Repeating the same name keeps the directory, while a new name deletes it together
            // with every file saved so far.
            if (currentName != data) {
                currentName = data
                if (root.exists()) {
                    root.deleteRecursively()
                }
            }
            return OfDebugCmd(cmd_alias, "text").apply { setData(data) }
        } else if (cmd_alias == "effect_data") {
            // The file name comes from the current name: name fx gives fx.ofeffect.
            val dst = resolveInTarget("$currentName.ofeffect") ?: return null
            if (dst.exists()) {
                dst.delete()
            }
            BitmapSaveUtil.saveByteFile(dst, data.toByteArray(Charset.forName("UTF-8")), false, true)
            return OfDebugCmd(cmd_alias, "json").apply { setPath(dst.absolutePath) }
        } else if (cmd_alias == "effect_data_base64") {
            val dst = resolveInTarget("$currentName.ofeffect") ?: return null
            if (dst.exists()) {
                dst.delete()
            }
            BitmapSaveUtil.saveByteFile(dst, Base64Utils.decode(data, 0), false, true)
            return OfDebugCmd(cmd_alias, "base64").apply { setPath(dst.absolutePath) }
        } else if (cmd_alias == "game_data_base64") {
            val dst = resolveInTarget("$currentName.ofgame") ?: return null
            if (dst.exists()) {
                dst.delete()
            }
            BitmapSaveUtil.saveByteFile(dst, Base64Utils.decode(data, 0), false, true)

            return OfDebugCmd(cmd_alias, "base64").apply { setPath(dst.absolutePath) }
        } else if (cmd_alias.contains("$")) {
            val split = cmd_alias.split("$")
            var filename = split[1]
            val dst = resolveInTarget(filename) ?: return null
            if (dst.exists()) {
                dst.delete()
            }
            MLog.debug(tag, "parse [file:${dst.name}]")

            BitmapSaveUtil.saveByteFile(dst, Base64Utils.decode(data, 0), false, true)

            return OfDebugCmd(cmd_alias, "base64").apply { setPath(dst.absolutePath) }
        } else {
            // ignore
            return null
        }
    }

    /**
     * A name is accepted only if its canonical path lies strictly inside the target directory.
     * "../x" and "" (the directory itself) are rejected, and so is any name whose canonical path
     * throws IOException.
     */
    private fun resolveInTarget(name: String): File? {
        val dst = File(targetEffectDir, name)
        return try {
            val base = File(targetEffectDir).canonicalFile
            val resolved = dst.canonicalFile
            if (resolved.path.startsWith(base.path + File.separator)) dst else {
                MLog.warn(tag, "reject [file:%s]", name)
                null
            }
        } catch (e: java.io.IOException) {
            MLog.error(tag, "resolve path failed", e)
            null
        }
    }
}
