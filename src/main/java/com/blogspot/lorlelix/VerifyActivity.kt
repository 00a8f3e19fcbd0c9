/*
 * Lets the user pick an ID card type from a popup menu and one image for each side of the card,
 * then uploads both images as a multipart request along with the stored "sid" and the card type.
 * Image picking first checks permissions. Below Android 11 it then uses an ACTION_PICK chooser
 * whose result arrives in onActivityResult; otherwise it uses the photo-picker launcher registered
 * in onStart. Both routes end in setUri, where isFirst decides which side slot and preview receive
 * the image. Each image file is found by resolving its content URI to a path through the
 * MediaStore DATA column. Upload results close the loading dialog and are reported through
 * makeADialogInCurrentActivity, whose types value decides what the OK button does.
 */
package com.blogspot.lorlelix

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.blogspot.lorlelix.helpers.PermissionHelper
import com.blogspot.lorlelix.helpers.RetrofitHelper
import com.blogspot.lorlelix.helpers.SharedPreferenceHelper
import com.blogspot.lorlelix.helpers.ValueHelper
import com.blogspot.lorlelix.pojos.OnlineData
import com.squareup.picasso.Picasso

import java.io.File

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyActivity : AppCompatActivity(), Callback<OnlineData> {
    private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>
    private var uri1 : Uri? = null
    private var uri2 : Uri? = null
    private lateinit var sendBtn: Button
    /**
     * True when the first side's chooser was pressed last; setUri reads it to pick the slot.
     */
    private var isFirst = true
    private var loadingDialog: AlertDialog? = null
    /**
     * The first permission dialog's OK asks for the permissions at runtime; every later OK opens
     * the app's settings page instead.
     */
    private var askedOnce = false
    private lateinit var cardTypeBtn2: Button
    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper.Companion.Container
    /**
     * Stays empty until a menu item is chosen; while empty, sendBtnClicked opens the menu instead
     * of uploading.
     */
    private var cardType : String = ""

    override fun onStart() {
        // Taking a persistable read grant keeps access to the chosen item after the picker
        // returns, beyond this activity's lifetime.
        pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> // Callback is invoked after the user selects a media item or closes the
            // photo picker.
            if (uri != null) {
                contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setUri(uri)
            }
        }
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferenceHelper = SharedPreferenceHelper.build(this)
        setContentView(R.layout.activity_verify)
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finish()
        }
        sendBtn = findViewById(R.id.sendBtn)
        sendBtn.setOnClickListener {
            sendBtnClicked(it)
        }
        findViewById<Button>(R.id.chooseBtn1).setOnClickListener { chooseImage1() }
        findViewById<Button>(R.id.chooseBtn2).setOnClickListener { chooseImage2() }
        findViewById<Button>(R.id.cardTypeBtn1).setOnClickListener { selectCard(it) }
        cardTypeBtn2 = findViewById(R.id.cardTypeBtn2)
        cardTypeBtn2.setOnClickListener { selectCard(it) }
    }

    private fun selectCard(view: View) {
        try {
            // The menu is anchored to the tapped button. The chosen item's title becomes cardType
            // and is shown on the second card button; any exception while building the menu is
            // ignored.
            val popupMenu = PopupMenu(this, view)
            popupMenu.setOnMenuItemClickListener { item ->
                sendBtn.setText(R.string.submit)
                cardType = item.title.toString()
                cardTypeBtn2.text = cardType
                true
            }
            popupMenu.inflate(R.menu.id_card_menu)
            popupMenu.show()
        } catch (ignored: Exception) {

        }
    }

    private fun chooseDefImage() {

        // If the permissions in list 1 are missing, a type 2 dialog is shown, and its OK either
        // requests them or opens settings.
        if (!PermissionHelper.hasPermissions(this, PermissionHelper.getPermissionList(1))) {
            makeADialogInCurrentActivity(R.string.permission_needed, R.string.details_on_storage_perms, 2)
            return
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // Request code 111 is the code onActivityResult checks to accept this chooser's
            // result.
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose card"), 111)
        } else {
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }

    private fun isImage(uri: Uri?): Boolean {
        if (uri == null) return false
        // The check uses the extension of the resolved file path, not a MIME type, and the pattern
        // can match anywhere in it, ignoring case. For example "photo.JPEG" passes; an empty path
        // gives no extension and fails.
        val extension = MimeTypeMap.getFileExtensionFromUrl(getPath(uri))
        val r = Regex("""(jpg|png|gif|bmp|jpeg)""", RegexOption.IGNORE_CASE)
        return r.containsMatchIn(extension)
    }

    private fun chooseImage2() {
        this.isFirst = false
        chooseDefImage()
    }


    private fun chooseImage1() {
        this.isFirst = true
        chooseDefImage()
    }

    private fun getPath(uri: Uri?): String {
        if (uri == null) return ""
        // Reads the file-system path from the DATA column; a null cursor gives an empty path.
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = contentResolver.query(uri, projection, null, null, null)
        return if (cursor != null) cursor.use {
            val columnIndex: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // The cursor is expected to hold exactly one row for a single-item URI; only the first
            // row is read. No row, or no path in it, gives an empty path.
            if (cursor.moveToFirst()) cursor.getString(columnIndex) ?: "" else ""
        } else {
            ""
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the legacy chooser is handled; a cancelled pick is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 111)
            setUri(data?.data)
    }

    private fun setUri(uri: Uri?) {
        // A null or non-image URI shows a type 0 error dialog and leaves both slots and previews
        // unchanged.
        if (!isImage(uri)) {
            makeADialogInCurrentActivity(R.string.error_title, R.string.please_choose_proper_image_to_verify)
            return
        }
        if (isFirst) {
            uri1 = uri
            Picasso.with(this).load(uri).into(findViewById<ImageView>(R.id.img1))
        } else {
            uri2 = uri
            Picasso.with(this).load(uri).into(findViewById<ImageView>(R.id.img2))
        }
    }

    private fun sendBtnClicked(it: View) {
        // The checks run in this order: card type first, then both sides, then the upload.
        if (cardType.isEmpty()) {
            selectCard(it)
            return
        }
        if (uri1 == null || uri2 == null) {
            makeADialogInCurrentActivity(R.string.error_title, R.string.please_select_both_side_of_your_card)
            return
        }
        try {
            loadingDialog = AlertDialog.Builder(this).setTitle(R.string.uploading).setCancelable(false).create()
            loadingDialog!!.show()
            // Any exception thrown while building the file parts is caught below; it closes the
            // loading dialog and shows the exception message in a type 0 dialog.
            val imageFile1 = File(getPath(uri1))
            val imageFile2 = File(getPath(uri2))
            val fileBody1 = RequestBody.create(MultipartBody.FORM, imageFile1)
            val fileBody2 = RequestBody.create(MultipartBody.FORM, imageFile2)
            val firstImage = MultipartBody.Part.createFormData("image1", imageFile1.name, fileBody1)
            val secondImage = MultipartBody.Part.createFormData("image2", imageFile2.name, fileBody2)
            // The two parts are sent under the form names image1 and image2 with each file's name,
            // and the response comes back to this activity's callbacks.
            RetrofitHelper.getWebService()
                .uploadFile("https://api.app-backend.example/addPhoto.php", sharedPreferenceHelper.getString("sid"),
                 cardType, firstImage, secondImage).enqueue(this)
        }
        catch (e: Exception) {
            if (loadingDialog != null) loadingDialog!!.cancel()
            makeADialogInCurrentActivity("Error in file", e.message.toString(), 0)
        }

    }

    /**
     * Type 1 finishes the activity after OK, type 2 runs the permission flow, and any other value
     * only closes the dialog. The dialog is not cancelable, so OK is the only way to dismiss it.
     */
    private fun makeADialogInCurrentActivity(title: String, description: String, types: Int) {
        AlertDialog.Builder(this).setTitle(title).setMessage(description)
            .setPositiveButton(R.string.okay) { _, _ ->
                when (types) {
                    1 -> {
                        finish()
                    }
                    2 -> {
                        if (askedOnce)
                            PermissionHelper.openPermissionInSettings(this, packageName)
                        else {
                            askedOnce = true
                            PermissionHelper.askPermissions(this, PermissionHelper.getPermissionList(1), 1)
                        }
                    }
                    else -> {

                    }
                }
            }.setCancelable(false).show()
    }

    private fun makeADialogInCurrentActivity(title: Int, description: Int, types: Int) {
        makeADialogInCurrentActivity(this.getString(title), this.getString(description), types)
    }

    /**
     * Shorthand for a type 0 dialog, whose OK only closes it.
     */
    private fun makeADialogInCurrentActivity(title: Int, description: Int) {
        makeADialogInCurrentActivity(title, description, 0)
    }

    override fun onResponse(call: Call<OnlineData>, response: Response<OnlineData>) {
        if (loadingDialog != null) loadingDialog!!.cancel()
        // Success needs HTTP 200 and body code 1001, and then the type 1 dialog ends the activity.
        // Other body codes are turned into text by ValueHelper.getMsgFromCode, while a missing
        // body or any other status shows the generic network error.
        if (response.code() == 200) {
            val data = response.body()
            if (data == null)
                makeADialogInCurrentActivity(R.string.network_error, R.string.network_error_details)
            else if (data.code == 1001)
                makeADialogInCurrentActivity(R.string.success, R.string.card_uploaded_success, 1)
            else
                makeADialogInCurrentActivity(this.getString(R.string.network_error), ValueHelper.getMsgFromCode(this, data.code), 0)
        } else {
            makeADialogInCurrentActivity(R.string.network_error, R.string.network_error_details)
        }
    }

    override fun onFailure(call: Call<OnlineData>, t: Throwable) {
        if (loadingDialog != null) loadingDialog!!.cancel()
        // The throwable's message is shown above the generic network error details.
        makeADialogInCurrentActivity(this.getString(R.string.network_error),
            "${t.message}\n${getString(R.string.network_error_details)}",0)
    }
}
