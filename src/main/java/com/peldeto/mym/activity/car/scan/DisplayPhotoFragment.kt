package com.peldeto.mym.activity.car.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.view.CustomButton
import java.io.IOException

class DisplayPhotoFragment : BaseFragment() {

    private var onDisplayPhotoListener: OnDisplayPhotoListener? = null

    /**
     * Read once on first access; it is null when the fragment was not built through newInstance,
     * and then onStart shows no photo.
     */
    private val photoPath: String? by lazy { arguments?.getString(ARG_PHOTO) }

    /**
     * Method to create photo fragment
     *
     * @param inflater drawer of layout xml into views
     * @param container optional view parent for this view
     * @param savedInstanceState the fragment's previously saved state, null if none
     * @return View fragment view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_display_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sent every time the view is created, so recreating the view logs this event again.
        taggingRepository.pushClickEvent("SCAN_VIN_PICTURE_OK", "SCAN_VIN_PICTURE_OK", "SCAN_VIN_PICTURE_OK", "")
    }

    override fun onStart() {
        super.onStart()
        photoPath?.apply {
            try {
                // The full-resolution decode is tried first; the downsampling path below runs only
                // when this returns null.
                val bitmap: Bitmap? = BitmapFactory.decodeFile(this)
                if (bitmap == null) {
                    Logger.get().w(
                        this@DisplayPhotoFragment.javaClass, " ", "onStart", "bitmap is null"
                    )
                    val options = BitmapFactory.Options()
                    // A bounds-only decode fills outWidth and outHeight without allocating pixel
                    // memory.
                    options.inJustDecodeBounds = true
                    val ivPhoto = view!!.findViewById<ImageView>(R.id.ivPhoto)
                    val viewTreeObserver = ivPhoto.viewTreeObserver
                    // The listener fires only after a layout pass, so the sample size is set on
                    // options some time after this call.
                    if (viewTreeObserver.isAlive) {
                        // Once laid out, derive a downsampling factor from the view size
                        viewTreeObserver.addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                ivPhoto.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                // The image view is looked up again because this callback runs
                                // after layout, not during onStart.
                                if (view!!.findViewById<ImageView>(R.id.ivPhoto) != null) {
                                    val requiredWidth =
                                        view!!.findViewById<ImageView>(
                                            R.id.ivPhoto
                                        ).width
                                    val requiredHeight =
                                        view!!.findViewById<ImageView>(
                                            R.id.ivPhoto
                                        ).height
                                    BitmapFactory.decodeFile(photoPath, options)
                                    val bitmapWidth = options.outWidth
                                    val bitmapHeight = options.outHeight
                                    // The smaller ratio keeps both sides at least view-sized, and
                                    // the result is never below 2. Example: a 4000x3000 photo in a
                                    // 1000x1000 view gives min(4, 3) = 3. A 1500x1500 photo gives
                                    // min(1, 1), raised to 2.
                                    val inSampleSize = (bitmapWidth / requiredWidth).coerceAtMost(
                                        bitmapHeight / requiredHeight
                                    ).coerceAtLeast(2)
                                    // The options object is shared with the decode below, so these
                                    // fields apply to the decode that follows.
                                    options.inJustDecodeBounds = false
                                    options.inSampleSize = inSampleSize
                                    val decodedByteArray: Bitmap =
                                        BitmapFactory.decodeFile(photoPath, options) ?: return
                                    showRotated(this@apply, decodedByteArray)
                                }
                            }
                        })
                    }
                } else {
                    Logger.get()
                        .w(this@DisplayPhotoFragment.javaClass, " ", "onStart", "bitmap is not null")
                    // Both paths apply the same EXIF rotation before the bitmap is displayed.
                    showRotated(this, bitmap)
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }

        /**
         * The on click listener
         */
        onClickListener = View.OnClickListener { v ->
            when (v?.id) {
                // The validate and retry ids come from the mypeugeot R class, while the buttons
                // below are found through com.peldeto.mym.R.
                com.peldeto.mym.mypeugeot.R.id.btnValidate -> {
                    onDisplayPhotoListener?.onSendPhoto()
                    taggingRepository.pushClickEvent(
                        "SCAN_VIN_PICTURE_PICTURE",
                        "SCAN_VIN_PICTURE_PICTURE",
                        "SCAN_VIN_PICTURE_PICTURE",
                        ""
                    )
                }
                com.peldeto.mym.mypeugeot.R.id.btnRetry -> {
                    onDisplayPhotoListener?.onLaunchCamera()
                    taggingRepository.pushClickEvent("SCAN_VIN_PICTURE_FAILED", "SCAN_VIN_PICTURE_FAILED", "SCAN_VIN_PICTURE_RESTART", "")
                }
            }
        }
        view!!.findViewById<CustomButton>(R.id.btnValidate).setOnClickListener(onClickListener)
        view!!.findViewById<CustomButton>(R.id.btnRetry).setOnClickListener(onClickListener)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener keeps the detached fragment from calling back into its former
        // host.
        onDisplayPhotoListener = null
    }

    /**
     * Returns a new bitmap through a rotation matrix, with filtering enabled for smoothing. For 90
     * and 270 degrees the width and height are swapped, so a 4000x3000 source becomes 3000x4000.
     */
    /**
     * Shows the bitmap turned by the photo's EXIF orientation. Only the three pure rotations are
     * handled; flipped, transposed or undefined orientations keep the bitmap as decoded.
     */
    private fun showRotated(path: String, decoded: Bitmap) {
        try {
            val orientation = ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            val bitmap = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(decoded, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(decoded, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(decoded, 270f)
                else -> decoded
            }
            view!!.findViewById<ImageView>(R.id.ivPhoto).setImageBitmap(bitmap)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(
            source, 0, 0, source.width, source.height,
            matrix, true
        )
    }

    fun setOnDisplayPhotoListener(onDisplayPhotoListener: OnDisplayPhotoListener) {
        this.onDisplayPhotoListener = onDisplayPhotoListener
    }

    private var onClickListener: View.OnClickListener? = null

    override fun onStop() {
        super.onStop()
        onClickListener = null
    }

    /**
     * Callbacks for the actions on the displayed photo
     */
    interface OnDisplayPhotoListener {
        fun onSendPhoto()

        fun onLaunchCamera()
    }

    /**
     * The method which instance this current DisplayPhotoFragment
     * @return [DisplayPhotoFragment] A new instance of fragment DisplayPhotoFragment.
     */
    companion object {
        /**
         * Bundle key under which newInstance stores the photo path and photoPath reads it back.
         */
        const val ARG_PHOTO = "ARG_PHOTO"

        /**
         * The path goes into the arguments rather than a field, so it is still available after the
         * fragment is recreated.
         */
        fun newInstance(photoPath: String) =
            DisplayPhotoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PHOTO, photoPath)
                }
            }
    }

}
