/*
 * Encodes text with ZXing and paints the module matrix into an ARGB bitmap of exactly the
 * requested size. createQRImage then draws a logo over the centre. Both answer null for empty
 * text, a non-positive size, or text ZXing refuses to encode.
 */
package com.gartazo.driver.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRCodeUtil {

    /** A square QR code of the text with the logo drawn in its middle (high error correction keeps it readable). */
    @JvmStatic
    fun createQRImage(content: String?, size: Int, logoRes: Int, context: Context): Bitmap? {
        val qr = encode(content, size, size, ErrorCorrectionLevel.H) ?: return null
        val logo = BitmapFactory.decodeResource(context.resources, logoRes) ?: return qr
        // The logo takes a fifth of the side: for size 500 it is a 100 px square from 200 to 300
        // on both axes.
        val side = size / 5
        val left = (size - side) / 2
        // Draws straight into the bitmap from encode, which createBitmap made mutable. A null
        // source rect scales the whole logo into the target square.
        Canvas(qr).drawBitmap(logo, null, Rect(left, left, left + side, left + side), null)
        return qr
    }

    @JvmStatic
    fun createQRCodeBitmap(content: String?, width: Int, height: Int): Bitmap? =
        encode(content, width, height, ErrorCorrectionLevel.M)

    private fun encode(content: String?, width: Int, height: Int, level: ErrorCorrectionLevel): Bitmap? {
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        // MARGIN 1 asks for a one-module quiet zone instead of ZXing's default of four, leaving
        // more of the bitmap for the code itself.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to level,
            EncodeHintType.MARGIN to 1
        )
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        } catch (e: WriterException) {
            return null
        }
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // Row-major order: pixel (x, y) sits at y * width + x, matching setPixels with
                // stride width.
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
