/*
 * Top-level Android helpers for formatting numbers and dates, turning views, images and QR codes
 * into bitmaps or Base64 text, checking network and Activity state, showing toasts for HTTP status
 * codes, picking a status-bar theme, and writing screen brightness. Each helper builds its own
 * formatter, writer or stream per call, and no state is shared between them. Many helpers come as
 * a receiver extension plus a plain-argument twin marked with @JvmName, so both compile to
 * distinct static methods for Java callers.
 */
package com.lorratia.lunpia.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.lorratia.lunpia.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Parses the whole string as a Long and groups its digits by the default locale, e.g. "1500000"
 * becomes "1,500,000" in an English locale; a decimal point or any non-digit text makes toLong
 * throw NumberFormatException.
 */
fun String.toCurrency(): String {
    val numberFormat = NumberFormat
        .getNumberInstance(Locale.getDefault())
    return numberFormat.format(this.toLong())
}

@JvmName("toCurrencyOf")
fun toCurrency(s: String) = s.toCurrency()

/**
 * Renders a view that need not be attached to the screen: it is laid out against the full display
 * size, then drawn onto an ARGB_8888 bitmap of its measured size; the cast requires an Activity
 * context.
 */
fun createDrawableFromView(context: Context, view: View): Bitmap {
    val metrics = DisplayMetrics()
    (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
    view.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    view.measure(metrics.widthPixels, metrics.heightPixels)
    view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
    view.buildDrawingCache()
    val bitmap = Bitmap.createBitmap(
        view.measuredWidth, view.measuredHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    view.draw(canvas)
    return bitmap
}

@JvmName("createDrawableFromViewOf")
fun Context.createDrawableFromView(view: View) = createDrawableFromView(this, view)

/**
 * Reads only the night bits of uiMode; "undefined" is treated like day and gets the light theme,
 * and setTheme only affects views inflated after this call.
 */
fun setThemeTextStatusBar(context: Context) {
    when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_UNDEFINED -> {
            context.setTheme(R.style.LightTextStatusBar)
        }
        Configuration.UI_MODE_NIGHT_NO -> {
            context.setTheme(R.style.LightTextStatusBar)
        }
        Configuration.UI_MODE_NIGHT_YES -> {
            context.setTheme(R.style.NightTextStatusBar)
        }
    }
}

@JvmName("setThemeTextStatusBarOf")
fun Context.setThemeTextStatusBar() = setThemeTextStatusBar(this)

/**
 * Returns false for a null context, a missing ConnectivityManager or no active network, and true
 * only if the active network reports connected.
 */
fun isNetworkAvailable(context: Context?): Boolean {
    val connectivityManager =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val activeNetworkInfo = connectivityManager?.activeNetworkInfo
    return (activeNetworkInfo != null && activeNetworkInfo.isConnected)
}

@JvmName("isNetworkAvailableOf")
fun Context.isNetworkAvailable() = isNetworkAvailable(this)

/**
 * Reformats "yyyy-MM-dd" as "d MMMM yyyy", with the full month name spelled in the default locale.
 */
fun dateSqlToFullDate(s: String): String {
    val dateSql = SimpleDateFormat("yyyy-MM-dd")
    val dateFull = SimpleDateFormat("d MMMM yyyy")
    var date: Date? = null
    try {
        date = dateSql.parse(s)
    } catch (ex: ParseException) {
        ex.printStackTrace()
    }
    return dateFull.format(date)
}

/**
 * Inverse of dateSqlToFullDate; the month name is parsed in the default locale, so it must match
 * the language the text was written in.
 */
fun fullDateToDateSql(s: String): String {
    val dateFull = SimpleDateFormat("d MMMM yyyy")
    val dateSql = SimpleDateFormat("yyyy-MM-dd")
    var date: Date? = null
    try {
        date = dateFull.parse(s)
    } catch (ex: ParseException) {
        ex.printStackTrace()
    }
    return dateSql.format(date)
}

/**
 * Same as dateSqlToFullDate but with the abbreviated month name (MMM).
 */
fun String.dateSqlToMidDate(): String {
    val dateSql = SimpleDateFormat("yyyy-MM-dd")
    val dateFull = SimpleDateFormat("d MMM yyyy")
    var date: Date? = null
    try {
        date = dateSql.parse(this)
    } catch (ex: ParseException) {
        ex.printStackTrace()
    }
    return dateFull.format(date)
}

@JvmName("dateSqlToMidDateOf")
fun dateSqlToMidDate(s: String) = s.dateSqlToMidDate()

/**
 * Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" timestamp; the time of day is dropped.
 */
fun timestampToFullDate(s: String): String {
    val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val dateFull = SimpleDateFormat("d MMMM yyyy")
    var date: Date? = null
    try {
        date = timestamp.parse(s)
    } catch (ex: ParseException) {
        ex.printStackTrace()
    }
    return dateFull.format(date)
}

/**
 * Moves the 24-hour time in front of the date and drops the seconds.
 */
fun String.timestampToDatePayment(): String {
    val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val paymentDate = SimpleDateFormat("HH:mm - dd MMM yyyy")
    var date: Date? = null
    try {
        date = timestamp.parse(this)
    } catch (ex: ParseException) {
        ex.printStackTrace()
    }
    return paymentDate.format(date)
}

@JvmName("timestampToDatePaymentOf")
fun timestampToDatePayment(s: String) = s.timestampToDatePayment()

fun getCurrentTime(): String {
    return SimpleDateFormat(
        "HH:mm:ss",
        Locale.getDefault()
    ).format(Date())
}

/**
 * Produces day-first "dd-MM-yyyy", which is the pattern dateToMillis parses, not the "yyyy-MM-dd"
 * used by the SQL converters.
 */
@SuppressLint("SimpleDateFormat")
fun getCurrentDate(): String {
    return SimpleDateFormat(
      "dd-MM-yyyy",
        Locale.getDefault()
    ).format(Date())
}

/**
 * Returns epoch millis for local midnight of that day in the default time zone, or null when the
 * text does not parse.
 */
@SuppressLint("SimpleDateFormat")
fun dateToMillis(s: String): Long? {
    val date = SimpleDateFormat(
        "dd-MM-yyyy"
    )
    var standardDateDate: Date? = null
    try {
        standardDateDate = date.parse(s)
    } catch (ex: ParseException) {
        ex.printStackTrace()
    }
    return standardDateDate?.time
}

/**
 * Its pattern matches dateTimeToMilli, so its output converts back to millis to the second.
 */
fun getCurrentDateTime(): String {
    return SimpleDateFormat(
        "dd-MM-yyyy HH:mm:ss",
        Locale.getDefault()
    ).format(Date())
}

/**
 * With the default of 7 this is one week from now, at the same time of day.
 */
fun getDaysNextMilli(days: Int = 7): Long {
    val calendar = Calendar.getInstance()
    // Adds that many days to now: a positive value moves forward, a negative one back.
    calendar.add(Calendar.DAY_OF_YEAR, days)
    return calendar.timeInMillis
}

/**
 * No catch here, so text that does not match "dd-MM-yyyy HH:mm:ss" throws ParseException to the
 * caller.
 */
fun dateTimeToMilli(s: String): Long {

    return SimpleDateFormat(
        "dd-MM-yyyy HH:mm:ss"
    ).parse(s).time
}

/**
 * Deletes characters 5 to 7, so "12:34:56" becomes "12:34"; any string shorter than 8 characters
 * throws IndexOutOfBoundsException.
 */
fun String.removeSeconds(): String {
    return this.replaceRange(
        startIndex = 5,
        endIndex = 8,
        replacement = "")
}

@JvmName("removeSecondsOf")
fun removeSeconds(s: String) = s.removeSeconds()

/**
 * Any code not listed, including every 2xx code, shows "unknown error"; the branches are not in
 * numeric order, but when picks the one that matches whatever its position.
 */
fun handlerErrorResponse(context: Context, code: Int) {
    var message = "unknown error"
    when (code) {
        400 -> message = "Bad Request (400)"
        401 -> message = "Unauthorized (401)"
        402 -> message = "Payment Required (402)"
        403 -> message = "Forbidden (403)"
        404 -> message = "Not Found (404)"
        405 -> message = "Method Not Allowed (405)"
        406 -> message = "Not Acceptable (406)"
        407 -> message = "Proxy Authentication Required (407)"
        408 -> message = "Request Timeout (408)"
        409 -> message = "Conflict (409)"
        410 -> message = "Gone (410)"
        411 -> message = "Length Required (411)"
        412 -> message = "Precondition Failed (412)"
        413 -> message = "Payload Too Large (413)"
        414 -> message = "UriTooLong (414)"
        415 -> message = "Unsupported MediaType (415)"
        416 -> message = "Range Not Satisfiable (416)"
        417 -> message = "Expectation Failed (417)"
        418 -> message = "ImATeapot (418)"
        421 -> message = "Misdirected Request (421)"
        422 -> message = "Unprocessable Entity (422)"
        423 -> message = "Locked (423)"
        424 -> message = "Failed Dependency (424)"
        500 -> message = "Internal Server Error (500)"
        501 -> message = "Not Implemented (501)"
        502 -> message = "Bad Gateway (502)"
        503 -> message = "Service Unavailable (503)"
        504 -> message = "Gateway Timeout (504)"
        505 -> message = "Http Version Not Supported (505)"
        506 -> message = "Variant Also Negates (506)"
        507 -> message = "Insufficient Storage (507)"
        508 -> message = "Loop Detected (508)"
        426 -> message = "Upgrade Required (426)"
        428 -> message = "Precondition Required (428)"
        429 -> message = "TooManyRequests (429)"
        431 -> message = "Request Header Fields Too Large (431)"
        451 -> message = "Unavailable For Legal Reasons (451)"
        510 -> message = "Not Extended (510)"
        511 -> message = "Network Authentication Required (511)"
    }

    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

@JvmName("handlerErrorResponseOf")
fun Context.handlerErrorResponse(code: Int) = handlerErrorResponse(this, code)

/**
 * The path must point to an image BitmapFactory can decode; it is re-encoded as JPEG at quality
 * 25, and Base64.DEFAULT inserts line breaks into the output.
 */
fun imageToBase64(s: String): String {
    val bm =  BitmapFactory.decodeFile(s)
    val baos = ByteArrayOutputStream()
    bm.compress(Bitmap.CompressFormat.JPEG, 25, baos) // bm is the bitmap object
    val byteArrayImage = baos.toByteArray()

    return Base64.encodeToString(byteArrayImage, Base64.DEFAULT)

}

/**
 * Accepts the line-wrapped text produced by the encoders here, since Base64.DEFAULT decoding skips
 * the line breaks.
 */
fun base64ToBitmap(s: String): Bitmap {
    val decodedString: ByteArray = Base64.decode(s, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
}

/**
 * Uses the same JPEG quality 25 and Base64 flags as imageToBase64, so both produce text in the
 * same form.
 */
fun Bitmap.bitmapToBase64(): String {
    val baos = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.JPEG, 25, baos)
    val byteArrayImage = baos.toByteArray()

    return Base64.encodeToString(byteArrayImage, Base64.DEFAULT)
}

@JvmName("bitmapToBase64Of")
fun bitmapToBase64(bitmap: Bitmap) = bitmap.bitmapToBase64()
/**
 * On API 30 and up the folder sits under the public Downloads directory, and below that under the
 * external storage root; it is not created here.
 */
fun imageDirectory(): File {
    return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
        File(""+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator +"Lunpia"+File.separator+"Images")
    }else {
        File(""+Environment.getExternalStorageDirectory().absolutePath + File.separator +"Lunpia"+File.separator+"Images")
    }
}

/**
 * require is inline, so the return inside its message lambda leaves this function with false when
 * the Activity is destroyed or finishing, instead of throwing.
 */
fun isValidContextForGlide(context: Context?): Boolean {
    if (context == null) return false
    if (context is Activity) {
        require(!(context.isDestroyed || context.isFinishing)) {
            return false
        }
    }
    return true
}

@JvmName("isValidContextForGlideOf")
fun Context?.isValidContextForGlide() = isValidContextForGlide(this)

fun View.animSlideUp() {
    this.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_up))
}
fun View.animSlideDown() {
    this.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_down))
}

/**
 * Fills the pixel array row by row, so with a matrix width of 200, row 3 starts at index 600; any
 * encoding or argument failure returns null instead of a bitmap.
 */
fun textToImage(s: String, h: Int, w: Int): Bitmap? {
    return try {
        val writer = MultiFormatWriter()
        val bitMatrix = writer.encode(s, BarcodeFormat.QR_CODE, w, h)
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (i in 0 until bitMatrix.height) {
            val offset = i * bitMatrix.width
            for (j in 0 until bitMatrix.width) {
                pixels[offset + j] = if (bitMatrix.get(j, i)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        bitmap
    } catch (e: IllegalArgumentException) {
        null
    }catch (e: WriterException) {
        null
    }catch (e:NullPointerException) {
        null
    }
}

/**
 * On API 23 and up the value is written only once canWrite confirms the WRITE_SETTINGS grant;
 * otherwise the grant screen opens, nothing is written, and the caller must call again afterwards.
 */
fun Activity.setBrightness(brightness: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (Settings.System.canWrite(this)) {
            Settings.System.putInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS,
                brightness
            )
        } else {
            goToSettings(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        }
    } else {
        Settings.System.putInt(
            contentResolver,
            Settings.System.SCREEN_BRIGHTNESS,
            brightness
        )
    }
}

/**
 * The "package:" URI opens the settings page for this app, and 1001 is the request code that
 * onActivityResult receives.
 */
fun Activity.goToSettings(action: String){
    val intent = Intent(action, Uri.parse("package:" + packageName))
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivityForResult(intent, 1001)
}

@JvmName("goToSettingsOf")
fun goToSettings(activity: Activity, action: String) = activity.goToSettings(action)
