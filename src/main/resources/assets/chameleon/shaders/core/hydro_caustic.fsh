#version 150

uniform sampler2D Sampler0;     // caustic texture

uniform vec4 HydroTint;     // rgb, strength
uniform vec4 HydroSurface;  // brightness, tiling, time, on
uniform vec4 HydroFade;     // inner radius, outer radius

in vec2 floorPos;

out vec4 fragColor;

void main() {
    vec2 uv = floorPos / max(HydroSurface.y, 0.001) + vec2(HydroSurface.z * 0.02, HydroSurface.z * 0.013);
    float light = texture(Sampler0, uv).r * HydroSurface.x * HydroSurface.w;
    float edge = 1.0 - smoothstep(HydroFade.x, HydroFade.y, length(floorPos));
    fragColor = vec4(HydroTint.rgb, clamp(light * edge * HydroTint.a, 0.0, 1.0));
}
