/*
 * Installs an ImageCompressor with this quality as the builder's listener.
 */
package unnamed

/**
 * 设置图片输出质量。
 */
fun CompressBuilder.quality(value: Int) {
    setListener(ImageCompressor(value))
}
