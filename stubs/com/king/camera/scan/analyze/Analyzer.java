// Stand-in for ZXingLite's Analyzer (not served): turns camera frames into results.
package com.king.camera.scan.analyze;

public interface Analyzer<T> {
}
