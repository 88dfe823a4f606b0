/*
 * Scales the view's content so a video of the given size keeps its aspect ratio while filling the
 * view, cropping the overflow. The crop mode picks the fixed pivot: bottom-right for START, centre
 * for START_END, top-left otherwise.
 */
package uk.co.valroro.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView

class ExoTextureView(
    context: Context,
    attrs: AttributeSet
) : TextureView(context, attrs) {

  fun applyCropMode(
      videoWidth: Float,
      videoHeight: Float,
      cropMode: CropMode
  ) {
    val surfaceWidth = width.toFloat()
    val surfaceHeight = height.toFloat()

    val widthHeightRatio = surfaceWidth / surfaceHeight
    val videoWidthHeightRatio = videoWidth / videoHeight

    var multiplierX: Float
    var multiplierY: Float

    // Worked example: a 1080x1920 view (ratio 0.5625) showing 1920x1080 video (ratio about 1.78)
    // takes the else branch, so X is scaled by about 3.16 and Y by 1, and the sides are cropped.
    if (widthHeightRatio > videoWidthHeightRatio) {
      multiplierX = 1.0f
      multiplierY = (videoHeight / videoWidth) * widthHeightRatio
    } else {
      multiplierX = videoWidthHeightRatio / widthHeightRatio
      multiplierY = 1.0f
    }

    var pivotPointX: Float
    var pivotPointY: Float

    when (cropMode) {
      ExoTextureView.CropMode.START -> {
        pivotPointX = surfaceWidth
        pivotPointY = surfaceHeight
      }
      ExoTextureView.CropMode.START_END -> {
        pivotPointX = surfaceWidth / 2.0f
        pivotPointY = surfaceHeight / 2.0f
      }
      else -> {
        pivotPointX = 0f
        pivotPointY = 0f
      }
    }
    val matrix = Matrix()
    matrix.setScale(multiplierX, multiplierY, pivotPointX, pivotPointY)
    setTransform(matrix)
  }

  enum class CropMode {
    START,
    END,
    START_END,
  }
}
