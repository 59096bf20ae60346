/*
 * Treats every contour of a path as one continuous length and precomputes evenly spaced samples
 * and their bounds for hit testing. Setting a path sums the contour lengths, samples position and
 * tangent angle about one unit apart, then boxes the samples. Distance queries walk the inner
 * measure to the contour holding the distance and query it with a local distance, offset by that
 * contour's start.
 */
package path;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.util.Arrays;

public class SampledPathMeasure extends PathMeasure {
    private Path path;
    private boolean closed;
    private float length;
    private float[][] samples;
    private RectF bounds;
    /**
     * Stepped contour by contour; each walk begins by re-setting the path so it starts at the
     * first contour.
     */
    private PathMeasure measure;

    public SampledPathMeasure() {
        super();
        // A null path gives zero length, no samples and an empty rectangle, so sample queries work
        // before any path is set.
        resetPath(null, false);
    }

    private RectF computeBounds() {
        if(this.path == null || this.path.isEmpty())
            return new RectF();
        this.measure.setPath(this.path, this.closed);
        RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for(float[] s : this.samples){
            if(bounds.left > s[0]) bounds.left = s[0];
            if(bounds.right < s[0]) bounds.right = s[0];
            if(bounds.top > s[1]) bounds.top = s[1];
            if(bounds.bottom < s[1]) bounds.bottom = s[1];
        }
        return bounds;
    }

    private float computeLength() {
        if(this.path == null || this.path.isEmpty())
            return .0f;
        float length = .0f;
        // Each do-while pass adds the current contour's length, then nextContour moves on, so the
        // total covers all contours.
        this.measure.setPath(this.path, this.closed);
        do {
            length += this.measure.getLength();
        } while(this.measure.nextContour());
        return length;
    }

    private Path segmentPath(float start, float stop, float distance) {
        Path buffer = new Path();
        // Shifts global distances into the current contour's own range, where distance is that
        // contour's starting offset.
        this.measure.getSegment(start - distance, stop - distance, buffer, true);
        // A zero-length relative line adds a final drawing op without moving the end point.
        buffer.rLineTo(0, 0);
        return buffer;
    }

    // One sample per unit of length: x, y and tangent angle in degrees.
    private float[][] samplepoints() {
        if(this.path == null || this.path.isEmpty())
            return new float[0][];
        this.measure.setPath(this.path, this.closed);
        float length = this.length;
        // One sample per started unit: length 10.5 gives 11 samples spaced 10.5/11 ≈ 0.95 apart,
        // so the last one sits near 9.55, short of the end.
        int count = (int)Math.ceil(length);
        float stepDistance = length / count;
        float[][] arr = new float[count][3];
        float[] pos = new float[2];
        float[] tan = new float[2];
        float distance = .0f;
        float angle;
        for(int i = 0; i < count; i++) {
            // Guards against float drift from repeated adding, so the distance never passes the
            // total length.
            if(Float.compare(distance, length) == 1)
                distance = length;
            this.getPosTan(distance, pos, tan);
            angle = (float)Math.toDegrees((float)Math.atan2(tan[1], tan[0]));
            arr[i][0] = pos[0];
            arr[i][1] = pos[1];
            arr[i][2] = angle;
            distance += stepDistance;
        }
        return arr;
    }

    private float distance(float[] a, float[] b) {
        return (float)Math.sqrt(Math.pow(a[0] - b[0], 2) + Math.pow(a[1] - b[1], 2));
    }

    private void resetPath(Path path, boolean closed){
        this.path = path;
        this.closed = closed;
        this.samples = null;
        this.measure = new PathMeasure();
        // Order matters: sampling reads this.length, and bounds are built from the samples.
        this.length = this.computeLength();
        this.samples = this.samplepoints();
        this.bounds = this.computeBounds();
    }

    public float[][] getSamples(){
        // Only the outer array is copied; each row is still the array held here.
        return Arrays.copyOf(this.samples, this.samples.length);
    }
    public RectF getBounds(){
        return this.bounds;
    }

    public Path getTailPath(float distance){
        float offset = this.getOffsetForDistance(distance);
        if(offset == -1) return null;
        // Ends where the contour holding distance ends: with contours of 30 and 50, distance 40
        // gives offset 30 and the local segment 10 to 50.
        return this.segmentPath(distance, offset + this.measure.getLength(), offset);
    }

    @Override
    public float getLength() {
        return this.length;
    }

    @Override
    public boolean getPosTan(float distance, float[] pos, float[] tan){
        float offset = this.getOffsetForDistance(distance);
        if(offset == -1) return false;
        // Relies on getOffsetForDistance leaving the inner measure on the matching contour.
        return this.measure.getPosTan(distance - offset, pos, tan);
    }

    @Override
    public boolean getSegment(float startD, float stopD, Path dst, boolean startWithMoveTo){
        if(dst == null || this.path == null || startD > stopD)
            return false;
        this.measure.setPath(this.path, this.closed);
        float offset = 0f;
        dst.reset();
        do {
            // Each contour adds only its overlap with startD..stopD, shifted by its own offset.
            Path path = this.segmentPath(startD, stopD, offset);
            if(!path.isEmpty())
                dst.addPath(path);
            offset += this.measure.getLength();
        } while(this.measure.nextContour());
        return !dst.isEmpty();
    }

    // Index of the nearest sample within the threshold box (-1 if none), which
    // approximates the distance along the path.
    public float findDistance(float x, float y, float threshold) {
        float distance = .0f;
        float[] point = new float[] { x, y};
        float index = -1;
        RectF box = new RectF(x - threshold, y - threshold, x + threshold, y + threshold);
        float minDist = 0f;
        for(int i = 0; i < this.samples.length; i++) {
            float[] sp = this.samples[i];
            if(!box.contains(sp[0], sp[1]))
                continue;
            distance = distance(point, sp);
            if(index == -1 || minDist > distance){
                index = i;
                minDist = distance;
            }
        }
        // Hits on the last sample snap to the end: length 10.5 gives clen 10, so index 10 returns
        // 10.5.
        float clen = (int)Math.ceil(this.length) - 1;
        if(index >= clen)
            return this.length;
        return index;
    }

    // x, y and tangent angle in degrees at the distance, or null when it lies off the path.
    public float[] sampleAt(float distance){
        float[] pos = new float[2];
        float[] tan = new float[2];
        if(distance < 0 || distance > this.length || !this.getPosTan(distance, pos, tan)) return null;
        return new float[] { pos[0], pos[1], (float)Math.toDegrees(Math.atan2(tan[1], tan[0])) };
    }

    public float getOffsetForDistance(float distance){
        this.measure.setPath(this.path, this.closed);
        float offset = 0f;
        do {
            float len = this.measure.getLength() + offset;
            // A distance exactly at a contour's end belongs to that contour: with lengths 30 and
            // 50, 30 gives 0, 30.1 gives 30 and 81 gives -1.
            if(distance <= len) return offset;
            offset = len;
        } while( this.measure.nextContour());
        return -1;
    }

    public float getOffsetForContour(int index){
        this.measure.setPath(this.path, this.closed);
        float offset = 0f;
        int i;
        for(i = 0; ; i++){
            float len = this.measure.getLength();
            // Returns the summed lengths of earlier contours: with lengths 30 and 50, index 1
            // gives 30, while index 2 or any negative index runs out of contours and gives -1.
            if(i == index)
                return offset;
            offset += len;
            if(!this.measure.nextContour())
                break;
        }
        return -1;
    }

    @Override
    public void setPath(Path path, boolean closed) {
        super.setPath(path, closed);
        // The same Path object may have changed since, so the samples are always recomputed.
        this.resetPath(path, closed);
    }
    
}
