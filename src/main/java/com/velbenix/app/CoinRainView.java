/*
 * Animates 28 green coin-like particles that fall from above, drift sideways and are pulled toward
 * the view centre when within 220 dp of it. onSizeChanged stores the size, fills the coins array
 * with spawnCoin(true) and starts a redraw loop. Each onDraw then advances every particle one
 * step, respawns any that left the view, draws its trail and body, and posts the next frame after
 * 32 ms while running is set. Detaching clears running so no further frames are posted, and
 * onAttachedToWindow restarts the loop only once a size is known. The Paint and Path fields are
 * shared by all particles and reconfigured before each use.
 */
package com.velbenix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import app.callbacks.CoinParticle;

/**
 * Background partikel koin hijau berjatuhan, sedikit tertarik ke arah tengah view.
 */
public class CoinRainView extends View {
    /**
     * Last size from onSizeChanged, in pixels; onDraw draws nothing while width is zero.
     */
    public int width, height;
    public final Random random = new Random();
    /**
     * Multiplies every dp-style constant (sizes, speeds, pull strength) into pixels.
     */
    public final float density;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sparklePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Path diamondPath = new Path();
    public final Path glintPath = new Path();

    /**
     * Fixed pool: a slot is overwritten with a new particle when its coin leaves the view, so the
     * count never changes; slots stay null until onSizeChanged runs with a non-zero width.
     */
    public final CoinParticle[] coins = new CoinParticle[28];
    /**
     * True while a redraw loop is posting frames; attach and resize check it so they do not start
     * a second loop.
     */
    public boolean running = false;

    public CoinRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        density = getResources().getDisplayMetrics().density;

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.2f * density);
        strokePaint.setColor(0xCC6BA012);
        highlightPaint.setStyle(Paint.Style.FILL);
        sparklePaint.setStyle(Paint.Style.FILL);
        glintPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Allocates a new particle, including gradients sized to its radius, rather than reusing the
     * old one; width and height must already be set because spawn positions scale with them.
     */
    public final CoinParticle spawnCoin(boolean initial) {
        CoinParticle coin = new CoinParticle();
        coin.trailX = new float[5];
        coin.trailY = new float[5];

        // Spawn position
        coin.x = random.nextFloat() * width;
        float startY = random.nextFloat() * height;
        // Example: with height 1000 and startY 500, the initial fill places the coin at y 500,
        // while a respawn starts at -40 - 200 = -240, so respawns re-enter staggered between 40 px
        // and 40 px plus 40% of the height above the top.
        coin.y = initial ? startY : -40f - startY * 0.4f;

        // Varied sizes
        coin.radius = (4f + random.nextFloat() * 6f) * density; // 4-10dp radius
        coin.vy = (1.5f + random.nextFloat() * 3f) * density; // 1.5-4.5dp initial fall speed

        // Slow natural fall
        coin.vx = (-0.4f + random.nextFloat() * 0.8f) * density; // slight wind drift
        coin.spin = -3f + random.nextFloat() * 6f; // slow spin
        coin.angle = random.nextFloat() * 360f; // initial rotation
        // Range 80 to 199; it later becomes the top byte of colours through alpha << 24.
        coin.alpha = 80 + random.nextInt(120); // base alpha

        // Pick random coin type (~60% round coin, 24% diamond, 16% segmented disc)
        float rnd = random.nextFloat();
        if (rnd < 0.6f) {
            coin.type = 0; // round coin
        } else if (rnd < 0.84f) {
            coin.type = 1; // diamond
        } else {
            coin.type = 2; // segmented disc
        }

        // Pre-create shaders matching coin type
        float r = coin.radius;
        // Gradient centres are relative to the coin origin because onDraw translates the canvas to
        // the coin centre first. They depend on radius and alpha, so they are built once per
        // particle instead of once per frame.
        if (coin.type == 0) {
            // Round coin: light green centre fading into lime
            coin.shader = new RadialGradient(-r * 0.3f, -r * 0.3f, r, 0xFFD4FFAA, coin.alpha << 24 | 0x9AE31C, Shader.TileMode.CLAMP);
            coin.highlightShader = new RadialGradient(-r * 0.4f, -r * 0.5f, r * 0.6f, 0x99FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

        } else if (coin.type == 1) {
            // Diamond: white centre fading into bright lime
            int alphaBits = coin.alpha << 24;
            // Same 1.1 × radius half-height onDraw uses for the diamond, so the gradient spans the
            // drawn shape.
            float dr = r * 1.1f;
            coin.shader = new RadialGradient(
                -dr * 0.2f, -dr * 0.3f, dr * 1.2f,
                alphaBits | 0xFFFFFF,
                alphaBits | 0xB8F05A,
                Shader.TileMode.CLAMP
            );
        }
        // type 2 (segmented disc) uses only solid colors

        for (int ti = 0; ti < 5; ti++) {
            // Every trail slot starts at the spawn point, so early frames draw the trail under the
            // coin instead of at zero coordinates.
            coin.trailX[ti] = coin.x;
            coin.trailY[ti] = coin.y;
        }
        coin.trailIndex = 0;
        return coin;
    }

    /**
     * Each call is a simulation step as well as a draw, so motion speed follows the frame rate,
     * not elapsed time.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (width == 0) return;
        // The pull point is always the view centre.
        float pullX = width / 2f;
        float pullY = height / 2f;
        // Squared distances are compared so coins outside the 220 dp range need no square root.
        float gravityRadius = 220f * density;
        float gravRadiusSq = gravityRadius * gravityRadius;

        for (int ci = 0; ci < coins.length; ci++) {
            CoinParticle coin = coins[ci];
            float dx = pullX - coin.x;
            float dy = pullY - coin.y;
            // The added 1 keeps distSq above zero, so the inverse square root never divides by
            // zero for a coin exactly on the centre.
            float distSq = dx * dx + dy * dy + 1f;

            if (distSq < gravRadiusSq) {
                // Strength falls linearly with squared distance: at half the radius distSq is a
                // quarter of the limit, giving 0.75 × 0.18 = 0.135 dp per frame toward the centre;
                // at the edge it is zero.
                float strength = (1f - distSq / gravRadiusSq) * 0.18f * density;
                // dx·invDist and dy·invDist form a unit vector toward the centre, so only strength
                // sets the size of the push.
                float invDist = 1f / (float) Math.sqrt(distSq);
                coin.vx += dx * invDist * strength;
                coin.vy += dy * invDist * strength;
            }

            coin.vx *= 0.985f;
            // Slight damping plus 0.04 dp of gravity per frame, capped at 6 dp; there is no lower
            // cap, so a strong pull can briefly move a coin upward.
            coin.vy = Math.min(coin.vy * 0.998f + 0.04f * density, 6f * density);

            // Five-slot ring buffer: the index advances, then stores the position from before this
            // frame's move.
            coin.trailIndex = (coin.trailIndex + 1) % 5;
            coin.trailX[coin.trailIndex] = coin.x;
            coin.trailY[coin.trailIndex] = coin.y;

            coin.x += coin.vx;
            coin.y += coin.vy;
            coin.angle += coin.spin;

            // Recycled once wholly below the bottom or more than 40 px past either side; the top
            // is not checked because respawns start above it.
            if (coin.y - coin.radius > height || coin.x < -40f || coin.x > width + 40) {
                coins[ci] = spawnCoin(false);
                continue;
            }

            // Motion trail
            for (int ti = 1; ti < 5; ti++) {
                // Walks back through the ring buffer; adding 5 before the second modulo keeps the
                // index non-negative, e.g. trailIndex 1 and ti 3 gives (-2 % 5 + 5) % 5 = 3.
                int trailIdx = ((coin.trailIndex - ti) % 5 + 5) % 5;
                // Older dots fade: with coin alpha 100, ti 1 gives 100 × 0.8 × 0.45 = 36 and ti 4
                // gives 9; at the minimum alpha 80, ti 4 gives 7 and is skipped.
                int alpha = (int) (coin.alpha * (1f - ti / 5f) * 0.45f);
                if (alpha < 8) continue;

                int glowColor;
                if (coin.type == 2) {
                    glowColor = alpha << 24 | 0x9AE31C; // bright green glow
                } else {
                    glowColor = alpha << 24 | 0xD4FFAA; // light green-white
                }
                // fillPaint is shared by the trail and all coin types, so shader, style and colour
                // are reset before each use.
                fillPaint.setShader(null);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(glowColor);
                // Dots shrink from 0.57 to 0.33 of the coin radius; any at or below half a pixel
                // are skipped.
                float trailR = coin.radius * (0.65f - ti * 0.08f);
                if (trailR > 0.5f) {
                    canvas.drawCircle(coin.trailX[trailIdx], coin.trailY[trailIdx], trailR, fillPaint);
                }
            }

            // Draw main coin
            // type: 0=round coin, 1=diamond, 2=segmented disc
            if (coin.type == 0) {
                // Round coin, squashed horizontally to fake a 3D spin
                float spinCos = (float) Math.abs(Math.cos(Math.toRadians(coin.angle)));
                // Ranges from 0.25 edge-on (angle 90) to 1 face-on (angle 0), so the coin never
                // vanishes while turning.
                float scaleX = 0.25f + 0.75f * spinCos;

                canvas.save();
                canvas.translate(coin.x, coin.y);
                canvas.scale(scaleX, 1f);

                // Opaque white because paint alpha also scales the shader; the coin's alpha is
                // already in the gradient's outer colour.
                fillPaint.setColor(0xFFFFFFFF);
                fillPaint.setShader(coin.shader);
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(0, 0, coin.radius, fillPaint);
                fillPaint.setShader(null);
                fillPaint.setColor(coin.alpha << 24 | 0x3D5C0A);
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(1f * density);
                // The inner ring is stroked with fillPaint, which is then set back to FILL for the
                // next user.
                canvas.drawCircle(0, 0, coin.radius * 0.7f, fillPaint);
                fillPaint.setStyle(Paint.Style.FILL);
                highlightPaint.setShader(coin.highlightShader);
                float hr = coin.radius * 0.6f;
                canvas.drawCircle(-coin.radius * 0.4f, -coin.radius * 0.5f, hr, highlightPaint);
                canvas.restore();

            } else if (coin.type == 1) {
                // Diamond
                canvas.save();
                canvas.translate(coin.x, coin.y);
                canvas.rotate(coin.angle * 0.5f);

                float dr = coin.radius * 1.1f;
                // Horizontal half-width is 85% of the vertical, making the diamond slightly tall.
                float dh = dr * 0.85f;
                diamondPath.reset();
                diamondPath.moveTo(0, -dr);
                diamondPath.lineTo(dh, 0);
                diamondPath.lineTo(0, dr);
                diamondPath.lineTo(-dh, 0);
                diamondPath.close();
                fillPaint.setColor(0xFFFFFFFF);
                fillPaint.setShader(coin.shader);
                canvas.drawPath(diamondPath, fillPaint);
                fillPaint.setShader(null);
                // Glint
                int glintAlpha = Math.min(255, coin.alpha + 60);
                // Alpha is the coin's plus 60, capped at 255, so a coin at alpha 199 gets a fully
                // opaque glint.
                glintPaint.setColor(glintAlpha << 24 | 0xFFFFFF);
                glintPath.reset();
                glintPath.moveTo(0, -dr);
                glintPath.lineTo(dr * 0.42f, 0);
                glintPath.lineTo(-dr * 0.42f, 0);
                glintPath.close();
                canvas.drawPath(glintPath, glintPaint);
                // Edge
                strokePaint.setColor(coin.alpha << 24 | 0xD4FFAA);
                // Width is set on every use because diamonds use 0.8 dp and segmented discs 1 dp
                // on the same paint.
                strokePaint.setStrokeWidth(0.8f * density);
                canvas.drawPath(diamondPath, strokePaint);
                canvas.restore();

            } else {
                // Segmented disc (type 2)
                float cr = coin.radius * 1.15f;
                int LIME = 0x9AE31C;
                int LIME_DARK = 0x3D5C0A;

                canvas.save();
                canvas.translate(coin.x, coin.y);
                canvas.rotate(coin.angle);

                // Lime base circle
                fillPaint.setShader(null);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(coin.alpha << 24 | LIME);
                canvas.drawCircle(0, 0, cr, fillPaint);

                // Four quarter segments alternating lime and near-black green
                sparklePaint.setStyle(Paint.Style.FILL);
                int bright = 0x9AE31C;
                int dark = 0x030A00;

                // Arcs start at -45° so each 90° wedge is centred on an axis; Android angles run
                // clockwise from 3 o'clock, so even indices (right, left) are lime and odd ones
                // (bottom, top) dark.
                for (int si = 0; si < 4; si++) {
                    int segColor = (si % 2 == 0) ? bright : dark;
                    sparklePaint.setColor(coin.alpha << 24 | segColor);
                    // Wedges reach 78% of the disc radius, leaving an outer band of the lime base
                    // circle visible.
                    float armR = cr * 0.78f;
                    canvas.drawArc(-armR, -armR, armR, armR,
                        si * 90f - 45f, 90f, true, sparklePaint);
                }

                // Solid light green core center
                fillPaint.setColor(coin.alpha << 24 | 0xD4FFAA);
                canvas.drawCircle(0, 0, cr * 0.32f, fillPaint);

                // Thin dark rim circle
                strokePaint.setColor(coin.alpha << 24 | LIME_DARK);
                strokePaint.setStrokeWidth(1f * density);
                canvas.drawCircle(0, 0, cr, strokePaint);

                canvas.restore();
            }
        }

        // Clearing running on detach ends the loop here, after at most one frame already queued.
        if (running) {
            postInvalidateDelayed(32);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A reattached view keeps its size, so onSizeChanged does not restart the loop that
        // detaching ended.
        if (!running && width > 0) {
            running = true;
            postInvalidateDelayed(32);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Only stops future posts; the particles and size are kept, so a reattach resumes the same
        // scene.
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // A zero width leaves the pool as it is and the loop stopped.
        if (width == 0) return;

        // Every resize replaces all particles with fresh ones spread over the new area, since
        // positions depend on the size.
        for (int i = 0; i < coins.length; i++) {
            coins[i] = spawnCoin(true);
        }

        // Starts the loop on the first non-zero size; if it is already running, the next frame
        // just uses the new particles.
        if (!running) {
            running = true;
            postInvalidateDelayed(32);
        }
    }

}
