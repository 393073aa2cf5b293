/*
 * Static helpers shared across the app: hashing and Base64 digests, a letter-substitution encoder,
 * date parsing and formatting, server/device clock offsets, text masking and casing, JSON response
 * unwrapping, bitmap conversion and device or network checks. The class keeps no state, so every
 * method can be called on its own in any order. Two clock methods form a pair: getDeltaHour
 * measures the server's offset from the device in whole hours, and getDetaDate applies a stored
 * offset to the device's current time. The JSON readers turn an error response into an exception
 * carrying the server's message, so callers get either a payload or a throw.
 */
package com.altefen.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class Utils {

    /**
     * Private so the class is used only through its static methods.
     */
    private Utils() {
    }

    /**
     * Folds each char into an int with hash*31 + char, since (hash << 5) - hash equals hash*31;
     * this matches String.hashCode and wraps silently on overflow. Example "ab": 0 -> 97 -> 97*31
     * + 98 = 3105, returned as "3105".
     */
    public static String getHash(String str) {
        int hash = 0;
        int charInner;
        for (int i = 0; i < str.length(); i++) {
            charInner = str.charAt(i);
            hash = ((hash << 5) - hash) + charInner;
        }
        return String.valueOf(hash);
    }

    /**
     * @return current time in seconds since the epoch
     */
    public static String getTimeStamp() {
        Long tsLong = System.currentTimeMillis() / 1000;
        return tsLong.toString();
    }

    /**
     * On Android Q and later the file is inserted as a MediaStore row under contentUri, with
     * directory as its RELATIVE_PATH, and the stream is opened through the resolver. Earlier
     * versions write straight into the public external storage directory of that name.
     */
    public static OutputStream getFileOutputStream(Context context, String fileName, String fileMimeType, String directory, Uri contentUri) throws FileNotFoundException {
        OutputStream fileOutputStream;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, fileMimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            Uri uri = contentResolver.insert(contentUri, values);
            fileOutputStream = contentResolver.openOutputStream(uri);
        } else {
            File imagesDir;

            imagesDir = Environment.getExternalStoragePublicDirectory(directory);
            File image = new File(imagesDir, fileName);
            fileOutputStream = new FileOutputStream(image);
        }
        return fileOutputStream;
    }

    /**
     * Returns the SHA-512 of the string's default-charset bytes as 128 lowercase hex characters,
     * or null if any exception is thrown.
     */
    public static String sha512(String mensaje) {
        try {

            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(mensaje.getBytes());
            byte byteData[] = md.digest();
            //convert the byte to hex format method 1
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // byte 0x0a gives 266 = "10a" and then "0a".
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
            System.out.println("Hex format : " + sb.toString());
            //convert the byte to hex format method 2
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                String hex = Integer.toHexString(0xff & byteData[i]);
                // Pads single-digit hex so each byte takes exactly two characters.
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception ex) {
        }
        return null;

    }

    /**
     * The pattern always shows two decimals and groups thousands, so 1234.5 with "$" gives
     * "$1,234.50"; separators follow the default locale.
     */
    public static String formatCurrency(Double value, String symbol) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        String formattedString;
        df.setGroupingSize(3);
        df.setMaximumFractionDigits(2);
        formattedString = df.format(value);

        // A null or whitespace-only symbol leaves the number without prefix.
        if (!Utils.isNullOrEmpty(symbol)) {
            formattedString = symbol + formattedString;
        }
        return formattedString;
    }

    /**
     * Encodes the 64-byte SHA-512 digest as 88 Base64 characters; NO_WRAP keeps it on one line.
     * Returns an empty string if the algorithm cannot be loaded.
     */
    public static String base64Sha512(String data) {

        try {
            final MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
            sha512.update(data.getBytes());
            final byte[] result = sha512.digest();

            return Base64.encodeToString(result, Base64.NO_WRAP);

        } catch (NoSuchAlgorithmException ex) {
            Log.w("Err", "Could not load MessageDigest: SHA-512");
        }

        return "";
    }

    /**
     * Reads the whole stream line by line and closes it afterwards, even after a read error,
     * returning whatever was read up to that point.
     */
    public static String convertStreamToString(InputStream is) {
        final int ioBufSize = 8 * 1024;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), ioBufSize);
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets "\n" appended, so "\r\n" endings become "\n" and the result ends
                // with a newline even if the input did not.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();

    }


    /**
     * Looks up a static int field by name in the given class through reflection and returns its
     * value, or -1 when the field is missing or unreadable.
     */
    public static int getResId(String resName, Class<?> resources) {
        try {
            Log.i("Info", "getResId: " + resName);
            Field f = resources.getDeclaredField(resName);
            // For a static field the object argument is ignored, so passing the Field itself is
            // harmless.
            return f.getInt(f);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", "getResId: " + resName, e);
            return -1;
        }
    }

    public static boolean isAgentAndClientMode()
    {
        // True only when both mode checks are false; with the fixed values below it yields false.
        return !isAgentMode() && !isClientMode();
    }

    public static boolean isClientMode()
    {
        return true;
    }

    public static boolean isAgentMode()
    {
        return false;
    }

    public static String repeatString(String key, Integer length) {
        String zero = "0";
        // Formats 0 as length zero digits and replaces each zero with key, so key "ab" with length
        // 3 gives "000" then "ababab".
        String paramKey = String.format("%0" + length + "d", 0).replace(zero, key);

        return paramKey;
    }

    /**
     * True only when an active network exists, reports connected and airplane mode is off.
     */
    public static boolean haveInternet(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) { // connected to the internet

            if (activeNetworkInfo.isConnected() && !isAirplaneModeOn(ctx)) {
                return true;
            } else {
                return false;
            }
        } else {
            // not connected to the internet
            return false;
        }
    }

    public static boolean isTablet(Context context) {
        // Masks the screen size bits; large and xlarge layouts both count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet2(Context context) {
        TelephonyManager manager
                = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = manager.getPhoneType();
        // A device with no telephony radio reports PHONE_TYPE_NONE.
        return type == (TelephonyManager.PHONE_TYPE_NONE);
    }

    public static boolean wifiConnected(Context context) {

        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.i("", "Wifi Connected");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Integer division truncates toward zero, so a 36-hour gap gives 1 day and a reversed argument
     * order gives a negative count.
     */
    public static int diferenciaEnDias2(Date f_fechaMayor, Date f_fechaMenor) {
        long diferenciaEn_ms = f_fechaMayor.getTime() - f_fechaMenor.getTime();
        long dias = diferenciaEn_ms / (1000 * 60 * 60 * 24);
        return (int) dias;
    }

    /**
     * Prefixes a zero to values below 10, so 7 becomes "07" and 12 stays "12".
     */
    public static String getLeftCero(int i) {
        String cadena = "";
        if (i < 10) {
            cadena = "0" + i;
        } else {
            cadena = cadena + i + "";
        }

        return cadena;
    }

    public static boolean isAirplaneModeOn(Context context) {

        // Reads the airplane mode flag, treating a missing setting as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Appends the date text to a key cut from strvalue, substitutes letters through fixed
     * alphabets, shifts each char by 13, decodes it as Cp1252, then Base64-encodes the UTF-8
     * bytes.
     */
    public static String encrypt2(String strvalue, String fechaDelta) {
        strvalue = Utils.ConcatKey(strvalue, fechaDelta);

        String rep = "";
        String encstr = "";
        String character = "";
        String concatAB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String remplazoAB = "GHABIPCDEFQRSTJKLMNOUXYZVW";
        String concatAbc = "abcdefghijklmnopqrstuvwxyz";
        String remplazoAbc = "vwxyzefghijklrstuabcdmnopq";

        // substitute letters through the replacement alphabets, other characters pass through
        for (int i = 0; i < strvalue.length(); i++) {
            character = String.valueOf(strvalue.toCharArray(), i, 1);
            // Uppercase ASCII letters (65-90) map by position: the letter's index in concatAB
            // picks the char at the same index in remplazoAB, so 'A' becomes 'G'.
            if ((int) character.charAt(0) >= 65 && (int) character.charAt(0) <= 90) {

                for (int s = 1; s <= 26; s++) {
                    if (String.valueOf(concatAB.toCharArray(), s - 1, 1).equalsIgnoreCase(character)) {
                        rep += String.valueOf(remplazoAB.toCharArray(), s - 1, 1);
                        break;
                    }
                }
            } else if ((int) character.charAt(0) >= 97 && (int) character.charAt(0) <= 122) {
                // Lowercase letters map the same way through the lowercase tables, so 'b' becomes
                // 'w'.
                for (int s = 1; s <= 26; s++) {

                    if (String.valueOf(concatAbc.toCharArray(), s - 1, 1).equalsIgnoreCase(character)) {

                        rep += String.valueOf(remplazoAbc.toCharArray(), s - 1, 1);

                        break;
                    }
                }
            } else {
                rep += character;
            }

        }
        // shift each character by 13 and decode it as Cp1252
        for (int i = 1; i <= rep.length(); i++) {
            // The +13 result is cast to a single byte, so 'G' (71) becomes 84, 'T'; sums of 128 or
            // more land in the Cp1252 upper half and later take more than one UTF-8 byte.
            byte[] bytes = new byte[]{(byte) (String.valueOf(rep.toCharArray(), i - 1, 1).charAt(0) + 13)};

            String s = null;
            try {
                s = new String(bytes, Charset.forName("Cp1252"));
                System.out.println("REP = " + s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            encstr += s;
        }


        byte[] data = encstr.getBytes(StandardCharsets.UTF_8);
        // DEFAULT flags insert line breaks in long output, unlike the NO_WRAP digest above.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        return base64;
    }

    /**
     * Builds the key from token chars 6-9 and 19-22 followed by the date text, so the token needs
     * at least 23 characters for both slices to be read.
     */
    private static String ConcatKey(String token, String fechaDealta) {
        String stringsubstr = null, sms = null;
        try {

            stringsubstr = String.valueOf(token.toCharArray(), 6, 4);
            sms = String.valueOf(token.toCharArray(), 19, 4);
            Date date = Calendar.getInstance().getTime();
        } catch (Exception ploEx) {
            Log.e(" Error ", ploEx.getMessage());
        }
        return stringsubstr + sms + fechaDealta;
    }

    //-----------------------------------FUNCIONES PARA DELTATIME SERVER---------------------------------------
    public static String getDateDevice() {
        // Formats the device's current local time in the same pattern the server date is parsed
        // with.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns null when the text does not parse as "yyyy-MM-dd HH:mm:ss".
     */
    public static Date getDateStringDelta(String fecha) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(fecha);
        } catch (Exception ploEx) {
            ploEx.printStackTrace();
        }
        return date;
    }

    /**
     * Returns the gap in hours rounded half-up to a whole number, so 90 minutes gives 1.5 and then
     * 2.0; the logged value is the truncated hour count.
     */
    private static double restar2Fechas(Date fechaMayor, Date fechaMenor) {
        long diferenciaEn_ms = fechaMayor.getTime() - fechaMenor.getTime();
        long dias = diferenciaEn_ms / (1000 * 60 * 60);
        Log.i(" Total Hours : ", "" + dias);

        return round((fechaMayor.getTime() - fechaMenor.getTime()) / (double) 3600000, 0);

    }

    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // BigDecimal of a double keeps its exact binary value before rounding.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Positive when the server clock is ahead of the device; a server time three hours ahead gives
     * 3.0.
     */
    public static float getDeltaHour(String fechaServer) {
        Date fechatrasmiter = new Date();
        Date fechaDelta = getDateStringDelta(fechaServer);
        double t = restar2Fechas(fechaDelta, fechatrasmiter);
        return (float) t;

    }

    /**
     * Adds the stored hour offset to the device's current time; the cast truncates, so -2.7 shifts
     * by -2 hours.
     */
    public static String getDetaDate(float fDateDeltaServer) {
        Date fechaTransmiter = new Date();
        Calendar calendarFecha;
        calendarFecha = Calendar.getInstance();
        calendarFecha.setTimeInMillis(fechaTransmiter.getTime());
        calendarFecha.add(Calendar.HOUR_OF_DAY, (int) fDateDeltaServer);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(calendarFecha.getTime());
    }

    //------------------------------------------------------------------------------------------------------

    public static String padLeftZeros(String inputString, int length) {
        // Strings already at or past the target length come back unchanged; "42" with length 5
        // becomes "00042".
        if (inputString.length() >= length) {
            return inputString;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length - inputString.length()) {
            sb.append('0');
        }
        sb.append(inputString);

        return sb.toString();
    }

    /**
     * Returns the versionName of the running package, or an empty string if the package cannot be
     * found.
     */
    public static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ploEx) {
            ploEx.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Succeeds only when Status is the text "200", returning Payload or an empty string if it is
     * absent; otherwise throws with the Message text. Missing Status or Message keys raise a
     * JSONException instead.
     */
    public static String getNibssApiPayload(InputStream inputStream) throws Exception {
        String apiResult = convertStreamToString(inputStream);
        Log.i("Result ", apiResult);
        JSONObject object = new JSONObject(apiResult);
        if(object.getString("Status").equals("200"))
            return object.has("Payload") ? object.getString("Payload") : "";
        else{
            throw new Exception(object.getString("Message"));
        }
    }

    /**
     * Succeeds only when ResponseCode is "0"; a Payload that is absent or JSON null gives null.
     * Any other code throws with ErrorDetails as the message.
     */
    public static String getAltefenApiPayload(InputStream inputStream) throws Exception {
        String apiResult = convertStreamToString(inputStream);
        Log.i("Result ", apiResult);
        JSONObject object = new JSONObject(apiResult);
        if(object.getString("ResponseCode").equals("0"))
            return object.isNull("Payload") ? null : object.getString("Payload");
        else{
            throw new Exception(object.getString("ErrorDetails"));
        }
    }

    /**
     * Deserializes the payload with a fresh Gson into whatever type the caller passes, such as a
     * TypeToken type for generic lists.
     */
    public static <T> T getApiJsonObject(String payload, Type type){
        Gson gson = new Gson();
        return gson.fromJson(payload, type);
    }

    public static boolean isNullOrEmpty(String value) {
        // Whitespace-only text counts as empty.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Any unparsable or null input yields 0, so callers cannot tell it apart from a real "0".
     */
    public static Integer getNumber(String number) {
        try {
            return Integer.valueOf(number);
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Replaces all but the last lengthToExcept chars with 'x': "12345678" keeping 3 gives
     * "xxxxx678", and a string shorter than the keep count is fully masked.
     */
    public static String maskStartString(String fullString, int lengthToExcept) {
        if (lengthToExcept < 0) {
            lengthToExcept = Math.abs(lengthToExcept);
        }
        int lengthToMask = fullString.length() < lengthToExcept ? fullString.length() : fullString.length() - lengthToExcept;
        char[] fullStrVal = fullString.toCharArray();
        for (int strIndex = 0; strIndex < lengthToMask; strIndex++) {
            fullStrVal[strIndex] = 'x';
        }
        return String.valueOf(fullStrVal);
    }

    public static String maskAccountNoInTransComment(String originalTransComment) {
        // Greedy groups make the match use the last '#' and the digits right after it; since '.'
        // skips line breaks, multi-line comments do not match and come back unchanged.
        Pattern pattern = Pattern.compile("(.*)(\\#)(\\d*)(.*)");
        Matcher matcher = pattern.matcher(originalTransComment);
        if (matcher.matches()) {
            String acctNo = matcher.group(3);
            if (!isNullOrEmpty(acctNo)) {
                String maskedString = maskStartString(acctNo, 3);
                // The pattern spans the whole input, so the replacement rebuilds it once:
                // "Transfer to #0123456789 done" becomes "Transfer to #xxxxxxx789 done".
                originalTransComment = matcher.replaceAll("$1$2" + maskedString + "$4");
            }
        }
        return originalTransComment;
    }

    public static String FormatDateTime(String dateString, String dateFrmt) {
        /// \"year-month-day\" T \"24hour:minute:second\"
        SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Input must begin with the ISO-style pattern above; text after the seconds is ignored by
        // the parser. Returns null on failure.
        SimpleDateFormat tf = new SimpleDateFormat(dateFrmt);
        Date tempDate;
        String newFormat = null;
        try {
            Log.i("FormatDateTime: ", dateString);
            tempDate = db.parse(dateString);
            newFormat = tf.format(tempDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFormat;
    }

    /**
     * Returns null when tranDate does not parse with the given pattern.
     */
    public static Date parseDateTime(String tranDate, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            Log.i("parseDateTime: ", tranDate);
            date = sdf.parse(tranDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     *
     * @param button_image byte
     * @return bitmap
     */
    public static Bitmap createBitmapFromBytes(byte[] button_image) {
        // BitmapFactory returns null for bytes it cannot decode.
        return BitmapFactory.decodeByteArray(button_image, 0, button_image.length);
    }

    public static Bitmap createBitmapFromString(String base64imageString){
        // Base64 text that is not valid throws IllegalArgumentException from decode.
        return createBitmapFromBytes(Base64.decode(base64imageString,Base64.DEFAULT));
    }

    public static boolean hasValue(EditText editText){
        // Whitespace-only input counts as having no value.
        return getText(editText).trim().length() > 0;
    }

    /**
     * Never returns null, so callers such as hasValue can trim the result directly.
     */
    public static String getText (EditText editText){
        String value = "";
        if(editText == null)
            return value;
        if(editText.getText() == null)
            return value;
        if(editText.getText().toString() == null)
            return value;

        return editText.getText().toString();
    }

    public static String convertBitmap(Bitmap bitmap){
        String imageString = "";
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        byte[] bytes = byteStream.toByteArray();
        imageString = Base64.encodeToString(bytes, Base64.DEFAULT);

        return imageString;
    }

    public static String[] getEnumNames(Class<? extends Enum<?>> e){
        String [] names;
        // Arrays.toString gives "[ONE_TWO, THREE]"; underscores become spaces, the brackets are
        // stripped and the rest splits to {"ONE TWO", "THREE"}. Constants that override toString
        // appear under that text.
        names = Arrays.toString(e.getEnumConstants()).replaceAll("_"," ").replaceAll("^.|.$", "").split(", ");
        return names;
    }

    public static String[] splits(String mensaje, String value){
        // value is a regular expression, so "." or "|" must be escaped to split literally.
        return mensaje.split(value);
    }

    public static boolean hasCamera(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // FEATURE_CAMERA_ANY covers front, back and external cameras; older versions count
            // cameras directly.
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        } else {
            return Camera.getNumberOfCameras() > 0;
        }
    }

    public static String getFileExtension(File file, boolean addDot)
    {
        // The extension comes from the file URI text and can be empty, in which case addDot
        // returns just ".".
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());

        return addDot ? ("."+ extension) : extension;
    }

    /**
     * The result holds txLcBytes first, then txEncBytes: [1,2] and [3] give [1,2,3].
     */
    public static byte[] merge(byte[] txLcBytes, byte[] txEncBytes) {
        byte[] c = new byte[txLcBytes.length + txEncBytes.length];
        System.arraycopy(txEncBytes, 0, c, txLcBytes.length, txEncBytes.length);
        System.arraycopy(txLcBytes, 0, c, 0, txLcBytes.length);
        return c;
    }

    public static boolean hasDigit(String value){
        char[] charArray = value.toCharArray();
        for( char c : charArray)
        {
            // Character.isDigit also accepts non-ASCII digits.
            if(Character.isDigit(c))
                return true;
        }
        return false;
    }

    /**
     * True when the text holds any character outside letters, digits and the allowed symbols;
     * "abc!" with "@" allowed gives true and an empty string gives false.
     */
    public static boolean hasSymbol(String pswd, String validSymbol){
        String ch = "a-zA-Z0-9";

        if(!isNullOrEmpty(validSymbol))
            ch = ch + validSymbol;


        // validSymbol goes into the bracket class as-is, so characters such as ']', '^', '-' or
        // '\\' need escaping by the caller.
        Pattern pt = Pattern.compile(("[" + ch + "]*"));
        Matcher match= pt.matcher(pswd);
        return !match.matches();
    }

    /**
     * Trims and uppercases only the first character, leaving the rest as is: " hello world"
     * becomes "Hello world".
     */
    public static String toCamelCase(String s){
        if (Utils.isNullOrEmpty(s)) {
            return s;
        }
        s = s.trim();
        StringBuilder sb = new StringBuilder(s);
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        return sb.toString();
    }

    /**
     * Title-cases the first char of each whitespace-separated word and lowercases the rest,
     * keeping spacing: "hELLO wORLD" becomes "Hello World".
     */
    public static String toTitleCase(String str) {
        if (Utils.isNullOrEmpty(str)) {
            return str;
        }

        StringBuilder builder = new StringBuilder(str);
        boolean next = true;
        for (int i = 0, len = builder.length(); i < len; i++) {
            char c = builder.charAt(i);
            if (next) {
                if (!Character.isWhitespace(c)) {
                    builder.setCharAt(i, Character.toTitleCase(c));
                    next = false;
                }
            } else if (Character.isWhitespace(c)) {
                next = true;
            } else {
                builder.setCharAt(i, Character.toLowerCase(c));
            }
        }

        return builder.toString();
    }

    /**
     * Strips leading padChar only: "000120" with '0' gives "120", and a string made only of
     * padding gives "".
     */
    public static String removeLeftPadding(String line, char padChar) {
        int index = 0;
        for (; index < line.length(); index++) {
            if (line.charAt(index) != padChar) {
                break;
            }
        }
        StringBuffer stringBuffer = new StringBuffer(line);
        stringBuffer.replace(0, index, "");
        return stringBuffer.toString();
    }

    public static byte[] getBytesFromBitmap(Bitmap bm) {
        // The buffer is sized for four bytes per pixel and receives raw uncompressed pixel data.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bm.getWidth() * bm.getHeight() * 4);
        bm.copyPixelsToBuffer(byteBuffer);

        return byteBuffer.array();
    }

}
