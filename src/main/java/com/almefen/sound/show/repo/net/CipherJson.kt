/*
 * Decrypts AES/CBC/PKCS5Padding byte payloads into UTF-8 text, using a key taken from the MD5
 * digest of a text key. It also holds the single Gson instance that the JSON extension functions
 * share.
 */
package com.almefen.sound.show.repo.net

import com.google.gson.Gson
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object CipherJson {
    /**
     * A fixed 16-byte IV that matches the AES block size, reused by every decrypt call.
     */
    private val iv: IvParameterSpec =
        IvParameterSpec(byteArrayOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00))
    val gson: Gson = Gson()
    fun decrypt(data: ByteArray?, key: String): String {
        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // MD5 always yields 16 bytes, so the text key becomes a 128-bit AES key.
            val secretKey = SecretKeySpec(digestText("MD5", key), "AES")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
            val bytes = cipher.doFinal(data)
            return String(bytes, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            // Any failure, such as a wrong key or bad padding, is printed here and ends with an
            // empty string, so decrypt never throws.
            e.printStackTrace()
            ""
        }
    }

    /**
     * 计算字符串的摘要
     *
     * @param algorithm 摘要算法名
     * @param data      需要计算摘要的字符串
     * @return 摘要字节
     */
    private fun digestText(algorithm: String, data: String): ByteArray {
        return try {
            digest(algorithm, data.toByteArray(StandardCharsets.UTF_8))
        } catch (e: Exception) {
            // Only the message survives the rewrap, not the original cause.
            throw RuntimeException(e.message)
        }
    }

    /**
     * 计算字节数组的摘要
     */
    private fun digest(algorithm: String, data: ByteArray?): ByteArray {
        return try { // 此处可以传SHA1,SHA-256,MD5等（大写大小写都可以）
            val messageDigest = MessageDigest.getInstance(algorithm)
            messageDigest.update(data)
            messageDigest.digest()
        } catch (e: Exception) {
            throw RuntimeException(e.message)
        }
    }
}
