/*
 * Shows one distance, clamped to 0 to 100, as a rotated label whose angle, offset and position
 * come from that distance. The label text is a token chosen by the distance fraction or, when
 * linked, the formatted distance itself. Setters call notifyChange only when a value really
 * changes. obtainLabel refills one reused DrawState on each call, so a state it returns is
 * overwritten by the next call.
 */
package com.ixrania.surfie.views.guage;

import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.Arrays;

public class DistanceGauge extends RotatedTextView
{
    /**
     * Starts true, so by default the label shows the formatted distance rather than a token.
     */
    private boolean linked;

    /**
     * A DecimalFormat pattern; null or empty falls back to Float.toString.
     */
    private String format;
    private float distance;
    private String[] distanceTokens;

    private DrawState drawState;
    
    public DistanceGauge()
    {
        // These call the base setters because this class overrides them, so distanceTokens stays
        // null until setTokens is called.
        super.setTokens("ITEM");
        super.setSelectable(false);
        this.linked = true;
        this.format = null;

        this.drawState = new DrawState();
        getPaint().setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Offset, label count and selectability take no input on this gauge, so these overrides ignore
     * it.
     */
    @Override
    public void setOffset(float offset)
    {
        // no-op
    }

    @Override
    public void setLabelCount(int value)
    {
        // no-op
    }

    @Override
    public void setSelectable(boolean value)
    {
        // no-op
    }

    @Override
    public void setTokens(String ... value)
    {
        // Arrays.equals compares element by element, so setting equal tokens again sends no
        // notification.
        if (!Arrays.equals(distanceTokens, value))
        {
            distanceTokens = value;
            notifyChange("tokens", value);
        }
    }

    public void copyTo(DistanceGauge gauge)
    {
        super.copyTo(gauge);

        if (distanceTokens != null)
        {
            // Cloned so the two gauges never share one token array.
            gauge.setTokens(distanceTokens.clone());
        }

        gauge.setDistance(this.distance);
        gauge.setFormat(this.format);
        gauge.setLinked(this.linked);
    }

    public float getDistance()
    {
        return this.distance;
    }

    public String formatValue(float value)
    {
        if (this.format == null || this.format.isEmpty())
        {
            return Float.toString(value);
        }

        // For example, pattern "0.0" turns 12.345f into "12.3".
        DecimalFormat f = new DecimalFormat(this.format);
        return f.format(value);
    }

    public boolean isLinked()
    {
        return this.linked;
    }

    @Override
    protected DrawState obtainLabel(int range, int draw)
    {
        this.drawState.update(this, range, draw);
        return this.drawState;
    }

    public void setDistance(float value)
    {
        // For example, -5 becomes 0 and 150 becomes 100.
        if (value < 0.0f)
        {
            value = 0.0f;
        }

        if (value > 100.0f)
        {
            value = 100.0f;
        }

        // Exact float comparison; only a real change notifies listeners.
        if (this.distance != value)
        {
            this.distance = value;
            notifyChange("distance", value);
        }
    }

    public void setFormat(String value)
    {
        if (!equalsText(this.format, value))
        {
            this.format = value;
            notifyChange("format", value);
        }
    }

    public void setLinked(boolean value)
    {
        if (this.linked != value)
        {
            this.linked = value;
            notifyChange("linked", value);
        }
    }

    @Override
    public void assign(GaugeNode node)
    {
        // Another DistanceGauge gets tokens, distance, format and linked as well; other nodes get
        // only the base copy.
        if (node instanceof DistanceGauge)
        {
            copyTo((DistanceGauge)node);
        }
        else
        {
            super.assign(node);
        }
    }

    @Override
    public String[] getTokens()
    {
        return distanceTokens;
    }

    public class DrawState extends LabelState
    {
        private float[] point = new float[2];

        public DrawState()
        {
            super();
        }

        public void update(DistanceGauge gauge, int range, int draw)
        {
            // Base state.
            super.load(gauge, range, draw);

            float dist = gauge.getDistance();

            this.scaledValue = gauge.scaleValue(dist);
            // The point array is passed to angleFor and then copied into position below.
            this.angle = gauge.angleFor(this.scaledValue, this.point) - 90.0f;
            this.offset = gauge.offsetFor(this.scaledValue);

            // Token.
            this.token = gauge.pickToken(gauge.getTokens(), dist / 100.0f);

            // When linked, the label shows the formatted distance instead.
            if (gauge.isLinked())
            {
                // Replaces the picked token.
                this.token = gauge.formatValue(dist);
            }

            // Update position.
            this.position[0] = this.point[0];
            this.position[1] = this.point[1];
        }
    }
}
