#version 150

// Blind vision. The scene is blurred by how little the player sees (1 - acuity), with the
// monocle's acuity inside a soft circle at the centre; blocks closer than NearSharpBlocks stay
// sharp, then haze and a vignette are laid on by their intensities.

uniform sampler2D DiffuseSampler;
// Depth of the world, copied into the teldaza_blind_world target each frame. Left at 1.0 (far)
// when nothing was copied, so nothing counts as near.
uniform sampler2D DepthSampler;

uniform vec2 InSize;

uniform float OutsideAcuity;
uniform float InsideAcuity;
uniform float MonocleRadius;
uniform float MonocleFadeWidth;
uniform float BlurIntensity;
uniform float BlurRadius;
uniform float NearSharpBlocks;
uniform float HazeIntensity;
uniform float VignetteIntensity;

in vec2 texCoord;

out vec4 fragColor;

// The camera's near plane. The far plane hardly changes distances of a few blocks.
const float NEAR = 0.05;
const float FAR = 1024.0;
const int SAMPLES = 32;
// Spreads the samples evenly over the disc (a sunflower spiral).
const float GOLDEN_ANGLE = 2.39996323;
const vec3 HAZE_COLOR = vec3(0.72, 0.74, 0.78);

float blocksAway(float depth) {
    float ndc = depth * 2.0 - 1.0;
    return 2.0 * NEAR * FAR / (FAR + NEAR - ndc * (FAR - NEAR));
}

void main() {
    // Lengths are in screen heights, so the monocle stays round in any window shape.
    float aspect = InSize.x / InSize.y;
    float fromCentre = length((texCoord - 0.5) * vec2(aspect, 1.0));

    float outside = smoothstep(MonocleRadius, MonocleRadius + MonocleFadeWidth, fromCentre);
    float acuity = clamp(mix(InsideAcuity, OutsideAcuity, outside), 0.0, 1.0);

    float near = 0.0;
    if (NearSharpBlocks > 0.0) {
        float blocks = blocksAway(texture(DepthSampler, texCoord).r);
        near = 1.0 - smoothstep(NearSharpBlocks, NearSharpBlocks + 1.0, blocks);
    }
    float impairment = (1.0 - acuity) * (1.0 - near);

    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    float blur = impairment * clamp(BlurIntensity, 0.0, 1.0);
    if (blur > 0.0) {
        vec2 radius = vec2(BlurRadius * blur / aspect, BlurRadius * blur);
        vec3 sum = vec3(0.0);
        for (int i = 0; i < SAMPLES; i++) {
            float reach = sqrt((float(i) + 0.5) / float(SAMPLES));
            float angle = float(i) * GOLDEN_ANGLE;
            sum += texture(DiffuseSampler, texCoord + vec2(cos(angle), sin(angle)) * reach * radius).rgb;
        }
        color = sum / float(SAMPLES);
    }

    color = mix(color, HAZE_COLOR, clamp(HazeIntensity, 0.0, 1.0) * impairment);
    float edge = smoothstep(0.3, 1.0, fromCentre);
    color *= 1.0 - clamp(VignetteIntensity, 0.0, 1.0) * edge;

    fragColor = vec4(color, 1.0);
}
