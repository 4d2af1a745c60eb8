/*
 * Shows a CameraX preview and runs a TensorFlow Lite object detector on analysis frames, passing
 * each frame's results as JSON to scanObjectDetector. onResume checks the camera permission, and
 * bindCameraUseCases then builds the Preview and ImageAnalysis use cases. The analyzer converts
 * each YUV frame into bitmapBuffer and prepares it with makeImageProcessor before calling
 * detector.recognizeImage. reportPrediction then keeps confident results on the main thread, and
 * toJsonObject maps their boxes into web view coordinates. createDetector must be called and
 * scanObjectDetector assigned before the first frame arrives, and widthWebView and heightWebView
 * must be set for boxes to have a real size. isInitialize is shared between the display listener
 * and the analyzer and forces the buffer to be rebuilt after a rotation.
 */
package fr.cynenex.scan

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.min
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.tensorflow.lite.DataType
import org.tensorflow.lite.support.common.ops.NormalizeOp
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp
import org.tensorflow.lite.support.image.ops.ResizeWithCropOrPadOp
import org.tensorflow.lite.support.image.ops.Rot90Op

class CameraFragment: Fragment() {

        companion object {
                private val TAG = CameraFragment::class.java.simpleName
        }

        /**
         * A single thread runs the analyzer, so analyze calls never overlap; onDestroy shuts it
         * down.
         */
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
        private val permissions = listOf(Manifest.permission.CAMERA)
        /**
         * Random request code, compared again in onRequestPermissionsResult to pick out this
         * fragment's own permission result.
         */
        private val permissionsRequestCode = Random.nextInt(0, 10000)

        private lateinit var displayManager: DisplayManager
        private lateinit var container: ConstraintLayout
        private var lensFacing = CameraSelector.LENS_FACING_BACK
        private lateinit var preview: Preview
        private lateinit var imageAnalysis: ImageAnalysis
        /**
         * Stays null until a camera is bound, so the torch methods do nothing before then.
         */
        var cameraControl: CameraControl? = null
        private lateinit var viewFinder: PreviewView

        /**
         * Target size for reported boxes; while both stay 0 the final scale in toJsonObject is 0
         * and every coordinate becomes 0.
         */
        var widthWebView: Int = 0
        var heightWebView: Int = 0

        /**
         * Read from the first frame after each reinitialization and reused for later frames until
         * isInitialize is cleared again.
         */
        private var imageRotationDegrees = 0
        private lateinit var bitmapBuffer: Bitmap

        lateinit var scanObjectDetector: ScanObjectDetectorPlugin

        /**
         * Set while a frame is being converted and detected, so frames arriving meanwhile are not
         * run through the model.
         */
        private var isProcessing = false
        /**
         * When false, the next frame re-reads its rotation and reallocates bitmapBuffer; the
         * display listener clears it after a rotation change.
         */
        var isInitialize = false

        /**
         * Side length of the square model input, used both to resize frames and to scale boxes
         * back to frame size.
         */
        private val TF_OD_API_INPUT_SIZE = 300
        private val TF_OD_API_IS_QUANTIZED = true

        /**
         * Results with confidence at or above this value (0.75 inclusive) are reported.
         */
        private val ACCURACY_THRESHOLD = 0.75f

        private lateinit var detector: Classifier
        /**
         * Reused for every frame; load replaces its contents with bitmapBuffer's pixels.
         */
        private val tfImageBuffer = TensorImage(DataType.UINT8)


        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // Keeps this instance across configuration changes, so the detector and executor
                // are not recreated.
                setRetainInstance(true)
                isProcessing = false
        }

        /**
         * The layout is found by name in the app's package at runtime rather than through a
         * generated resource constant.
         */
        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? =
                inflater.inflate(
                        this.resources.getIdentifier("fragment_camera", "layout", this.context?.applicationContext?.packageName),
                        container,
                        false
                )


        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
                super.onViewCreated(view, savedInstanceState)

                // View ids are also resolved by name, so the layout must contain camera_container
                // and view_finder.
                container = view.findViewById(this.resources.getIdentifier("camera_container", "id", this.context?.applicationContext?.packageName))
                viewFinder = container.findViewById(this.resources.getIdentifier("view_finder", "id", this.context?.applicationContext?.packageName))

                displayManager = viewFinder.context
                        .getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

                // Every time the orientation of device changes, update rotation for use cases
                displayManager.registerDisplayListener(displayListener, null)
        }

        override fun onDestroyView() {
                displayManager.unregisterDisplayListener(displayListener)
                super.onDestroyView()
        }

        override fun onDestroy() {
                executor.shutdown()
                super.onDestroy()
        }

        /**
         * Updates the rotation of the use cases whenever the display changes.
         */
        private val displayListener = object : DisplayManager.DisplayListener {
                override fun onDisplayAdded(displayId: Int) = Unit
                override fun onDisplayRemoved(displayId: Int) = Unit
                // Acts only after bindCameraUseCases has built both use cases; it updates their
                // target rotation and clears isInitialize so the analyzer rebuilds its buffer for
                // the new orientation.
                override fun onDisplayChanged(displayId: Int) = view?.takeIf { ::preview.isInitialized && ::imageAnalysis.isInitialized }?.let { view ->
                        preview.setTargetRotation(view.display.rotation)
                        imageAnalysis.setTargetRotation(view.display.rotation)
                        isInitialize = false
                } ?: Unit
        }

        /**
         * Posted to viewFinder's message queue, so the provider lookup starts on the main thread
         * after pending view work.
         */
        private fun bindCameraUseCases() = viewFinder.post {

                val cameraProviderFuture = context?.let { ProcessCameraProvider.getInstance(it) }
                // The listener runs on the main executor once the provider future completes, so
                // get() returns without blocking.
                cameraProviderFuture?.addListener(Runnable {

                        // CameraProvider
                        val cameraProvider = cameraProviderFuture.get()

                        preview = Preview.Builder()
                                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                                .setTargetRotation(viewFinder.display.rotation)
                                .build()

                        // KEEP_ONLY_LATEST drops older frames while the analyzer is busy, so
                        // detection always works on the newest frame.
                        imageAnalysis = ImageAnalysis.Builder()
                                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                                // We request aspect ratio but no resolution
                                .setTargetRotation(viewFinder.display.rotation)
                                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                // Set initial target rotation, we will have to call this again if rotation changes
                                // during the lifecycle of this use case
                                .build()

                        // Created once per bind and shared by all frames analyzed through this
                        // analyzer.
                        val converter = YuvToRgbConverter(context!!)

                        // ImageAnalysis
                        imageAnalysis.setAnalyzer(executor, object : ImageAnalysis.Analyzer {
                                override fun analyze(image: ImageProxy) {
                                        if (!isProcessing) {
                                                isProcessing = true
                                                try {
                                                // The buffer is sized from the frame, so it is
                                                // reallocated on the first frame and again after any
                                                // rotation change resets isInitialize.
                                                if (!::bitmapBuffer.isInitialized || isInitialize == false) {
                                                        // The image rotation and RGB image buffer are initialized only once
                                                        // the analyzer has started running
                                                        isInitialize = true


                                                        imageRotationDegrees = image.imageInfo.rotationDegrees
                                                        bitmapBuffer = Bitmap.createBitmap(
                                                                image.width, image.height, Bitmap.Config.ARGB_8888)
                                                }
                                                // Frame dimensions are read before image.use closes
                                                // the image, because toJsonObject needs them
                                                // afterwards.
                                                val widthImage = image.image?.width!!
                                                val heightImage = image.image?.height!!

                                                // Copy out RGB bits to our shared buffer
                                                image.use {
                                                        // Fills bitmapBuffer in place with the RGB version
                                                        // of the frame.
                                                        converter.yuvToRgb(image.image!!, bitmapBuffer) }

                                                // Process the image in Tensorflow
                                                val imageProcessor =
                                                        makeImageProcessor(imageRotationDegrees)
                                                tfImageBuffer.load(bitmapBuffer)
                                                val tfImage =  imageProcessor.process(tfImageBuffer)

                                                // Perform the object detection for the current frame
                                                val startTime = System.currentTimeMillis()
                                                // timeInfer covers only the model call, not
                                                // conversion or preprocessing.
                                                val predictions = detector.recognizeImage(tfImage)
                                                val timeInfer = System.currentTimeMillis() - startTime

                                                // Report the predictions above the accuracy threshold
                                                reportPrediction(predictions, widthImage, heightImage, imageRotationDegrees, timeInfer)

                                                } finally {
                                                // The flag is cleared even when a step above throws,
                                                // so later frames are still handled.
                                                isProcessing = false
                                                image.close()
                                                }
                                        }
                                }
                        })

                        // CameraSelector for the current lens facing
                        val cameraSelector = CameraSelector.Builder()
                                .requireLensFacing(lensFacing).build()

                        // Unbind use cases before rebinding
                        cameraProvider.unbindAll()

                        // Bind use cases to camera
                        val camera =  cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis)
                        // Kept so turnOnFlashLight and turnOffFlashLight can drive the torch of
                        // the bound camera.
                        cameraControl = camera.cameraControl

                        // Attach the viewfinder's surface provider to preview use case
                        preview.setSurfaceProvider(viewFinder.surfaceProvider)
                }, ContextCompat.getMainExecutor(context!!))
        }


        /** Rotate the buffer so proper orientation, crop and resize to target image size */
        private fun makeImageProcessor(rotation: Int): ImageProcessor {
                // Crops to a centered square and then resizes it for the model. Example: a 640x480
                // frame is cut to 480x480 and resized to 300x300. The rotation uses the
                // imageRotationDegrees field, so 90 gives Rot90Op(-1). NormalizeOp(0f, 1f)
                // subtracts 0 and divides by 1, which leaves pixel values unchanged.
                val shorterSize = min(bitmapBuffer.width, bitmapBuffer.height)
                return ImageProcessor.Builder()
                        .add(ResizeWithCropOrPadOp(shorterSize, shorterSize))
                        .add(ResizeOp(
                                TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE, ResizeOp.ResizeMethod.NEAREST_NEIGHBOR
                        ))
                        .add(Rot90Op(-imageRotationDegrees / 90))
                        .add(NormalizeOp(0f, 1f))
                        .build()
        }

        /**
         * Runs on the main thread via viewFinder.post and returns post's Boolean result. A frame
         * with no confident result still reports an empty detectedObjects array together with
         * timeInfer.
         */
        private fun reportPrediction(
                predictions: List<Classifier.Recognition>, widthImage: Int, heightImage: Int, imageRotationDegrees: Int, timeInfer: Long
        ): Boolean = viewFinder.post {
                val records = JSONObject()
                val recordsArray = JSONArray()

                // Predictions below ACCURACY_THRESHOLD are dropped, and the rest keep the
                // detector's order.
                predictions.forEach { currentObject ->
                        if (currentObject.confidence >= ACCURACY_THRESHOLD) {
                                recordsArray.put(currentObject.toJsonObject(widthImage, heightImage, imageRotationDegrees))

                        }
                }

                records.put("detectedObjects", recordsArray)
                records.put("timeInfer", timeInfer)
                scanObjectDetector.onFoundObjects(records)

        }

        /**
         * Maps a box from the 300x300 model space to frame space and then to web view space. If
         * JSON building fails, the object is returned with whatever fields were already set.
         */
        private fun Classifier.Recognition.toJsonObject(widthImage: Int, heightImage: Int, imageRotationDegrees: Int): JSONObject {
                val currentObject = JSONObject()

                try {
                        val position = JSONObject()
                        // Get the label and the score
                        val label = this.title
                        val labelScore = this.confidence

                        // Create a rectangle object
                        val rect = RectF(this.location)
                        // Transform the coordinates (from the detection frame coordinates to the display frame coordinates)
                        val imageWidth = if (imageRotationDegrees == 90 || imageRotationDegrees == 270) heightImage else widthImage
                        // A 90 or 270 degree frame is upright with its sides swapped, so a 640x480
                        // frame becomes 480 wide and 640 tall. That gives scale 1.6 with offsets 0
                        // and 80.
                        val imageHeight = if (imageRotationDegrees == 90 || imageRotationDegrees == 270) widthImage else heightImage
                        // The model sees a 300x300 square, so this scale maps model coordinates
                        // back to frame size. Example: a 640x480 frame gives 480 / 300 = 1.6 plus
                        // an 80 offset, so a box edge at 150 lands at 320.
                        val shorterSide = min(imageWidth, imageHeight).toFloat()
                        val scaleWidth = shorterSide / TF_OD_API_INPUT_SIZE.toFloat()
                        val scaleHeight = shorterSide / TF_OD_API_INPUT_SIZE.toFloat()
                        val sizeTransform = Matrix()
                        sizeTransform.postScale(scaleWidth, scaleHeight)
                        // The offset restores the margin removed by the centered square crop in
                        // makeImageProcessor.
                        sizeTransform.postTranslate((imageWidth - shorterSide) / 2f, (imageHeight - shorterSide) / 2f)
                        sizeTransform.mapRect(rect)

                        // Transform the coordinates (from the frame coordinates to the screen coordinates)
                        val rectTransform = Matrix()
                        // Stretches frame coordinates to the web view size separately on each
                        // axis. Example: a 480 wide frame on a 1080 wide view gives 2.25.
                        rectTransform.postScale(widthWebView / imageWidth.toFloat(), heightWebView / imageHeight.toFloat())
                        rectTransform.mapRect(rect)
                        // Add to JSONObject
                        position.put("x", rect.left)
                        position.put("y", rect.top)
                        position.put("width", rect.width())
                        position.put("height", rect.height())

                        currentObject.put("boundingBox", position)
                        currentObject.put("categoryName", label)
                        currentObject.put("categoryScore", labelScore)
                } catch (e: JSONException) {
                        e.printStackTrace()
                }

                return currentObject
        }

        override fun onResume() {
                super.onResume()
                // Request permissions on each resume if they are not granted
                if (!hasPermissions(context!!)) {
                        requestPermissions(permissions.toTypedArray(), permissionsRequestCode)
                } else {
                        bindCameraUseCases()
                }
        }

        override fun onRequestPermissionsResult(
                requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                // Results with another request code are ignored. The camera binds only if every
                // permission in the list is now granted.
                if (requestCode == permissionsRequestCode) {
                        if (hasPermissions(context!!)) {
                                // Start the camera once permission is granted
                                bindCameraUseCases()
                        }
                }
        }

        /**
         * True only when every entry in permissions is granted; with one entry this is just the
         * camera check.
         */
        private fun hasPermissions(context: Context) = permissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    fun autoFlashLight() {
    }

    fun turnOffFlashLight() {
        cameraControl?.enableTorch(false)
    }

    fun turnOnFlashLight() {
        cameraControl?.enableTorch(true)
    }

    @Throws(IOException::class)
    fun createDetector(pathToScanModelFile: String){
        // Must run before the first analyzed frame or before getLabels, because detector is
        // lateinit and would otherwise throw when accessed.
        detector = ScanDetection.getInstance().create(pathToScanModelFile, TF_OD_API_INPUT_SIZE, TF_OD_API_IS_QUANTIZED)
    }

    /**
     * Throws UninitializedPropertyAccessException if createDetector has not been called yet.
     */
    fun getLabels(): List<String> = detector.labels


}
