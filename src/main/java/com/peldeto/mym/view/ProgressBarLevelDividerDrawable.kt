package com.peldeto.mym.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Draws a level bar split into parts by separators
 */
class ProgressBarLevelDividerDrawable @JvmOverloads constructor(
        //number of parts
        private val parts: Int,
        //Color of the filled part
        private val fillColor: Int,
        //Color of the other part
        private val emptyColor: Int,
        //Color of the separator
        private val separatorColor: Int,
        //space between separators (0 to remove this feature)
        private val spaceBetween: Int,
        private val separateFirstPart: Boolean = false,
        //warning level (-1 to disable), fillColorWarning is showed while level is not greater than levelWarning * 100
        private val levelWarning: Double = -1.0,
        private val fillColorWarning: Int = -1) : Drawable() {

  private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private var separators: MutableList<RectF> = ArrayList()

  override fun onLevelChange(level: Int): Boolean {
    invalidateSelf()
    return true
  }

  override fun draw(canvas: Canvas) {
    val bounds = getBounds()
    val width = bounds.width().toFloat()
    val height = bounds.height().toFloat()
    // level runs 0..10000, so level 5000 with height 200 fills 100.
    val contentHeightFilled = (level * height / 10000).toInt()
    // The filled length is used as the bottom edge while the empty rect uses it as a top edge.
    val rectFull = RectF(0f, 0f, width, contentHeightFilled.toFloat())
    val rectEmpty = RectF(0f, contentHeightFilled.toFloat(), width, height)

    //set rect separators positions
    separators.clear()
    // Each part's height takes the space share off, e.g. height 100, 4 parts, spaceBetween 10: 25
    // - 9 = 16.
    val levelPartHeight = (height / parts - (spaceBetween * 0.9).toInt()).toInt()
    val joints = parts - 1
    var startY = levelPartHeight
    // parts - 1 separators sit between parts; with parts of 1 or less none are added.
    for (i in 0 until joints) {
      separators.add(RectF(0.0f, startY.toFloat(), width, (startY + spaceBetween).toFloat()))
      startY += spaceBetween + levelPartHeight
    }
    if (separateFirstPart) {
      // The extra separator is centered inside the first part.
      val posFirstSeparator = (levelPartHeight / 2 - spaceBetween / 2).toFloat()
      separators.add(RectF(0.0f, posFirstSeparator, width, (levelPartHeight / 2 + spaceBetween / 2).toFloat()))
    }

    //draw full part
    if (levelWarning > -1) {
      // levelWarning is scaled by 100 against level, e.g. 20.0 turns on the warning colour at
      // level 2000 or below.
      if (level <= levelWarning * 100) paint.setColor(fillColorWarning) else paint.setColor(fillColor)
    } else paint.setColor(fillColor)
    canvas.drawRect(rectFull, paint)

    //draw empty part
    paint.setColor(emptyColor)
    canvas.drawRect(rectEmpty, paint)

    //draw separators
    paint.setColor(separatorColor)
    // Separators are drawn last so they cover both filled and empty areas.
    for (rect in separators) {
      canvas.drawRect(rect, paint)
    }
  }

  override fun setAlpha(alpha: Int) {}
  override fun setColorFilter(cf: ColorFilter?) {}
  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

}
