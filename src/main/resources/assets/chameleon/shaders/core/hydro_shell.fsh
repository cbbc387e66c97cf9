#version 150

uniform sampler2D Sampler0;     // caustic texture

uniform vec4 HydroLayer;    // index, alpha, seed, pulse
uniform vec4 HydroTint;     // rgb, iridescence
uniform vec4 HydroSurface;  // fresnel power, foam, time, wave on
uniform vec4 HydroFade;     // fade start, fade end, queue fill, on

in vec3 localPos;
in vec3 viewPos;
in float rippleLight;

out vec4 fragColor;

void main() {
    float facing = abs(dot(normalize(localPos), normalize(-viewPos)));
    float fresnel = pow(1.0 - facing, max(HydroSurface.x, 1.0));
    vec2 uv = localPos.xz * 2.0 + vec2(HydroSurface.z * 0.01, HydroLayer.z);
    float caustic = texture(Sampler0, uv).r * HydroSurface.y * HydroSurface.w;
    vec3 shimmer = 0.5 + 0.5 * cos(6.2831 * (fresnel + vec3(0.0, 0.33, 0.67)));
    vec3 color = mix(HydroTint.rgb, shimmer, HydroTint.a * fresnel) + caustic + rippleLight * 0.2;
    color *= 1.0 + 0.2 * HydroLayer.w + 0.1 * HydroFade.z;
    float fade = HydroFade.w * (1.0 - smoothstep(HydroFade.x, HydroFade.y, length(viewPos)));
    fragColor = vec4(color, clamp(HydroLayer.y * (0.35 + fresnel) * fade, 0.0, 1.0));
}
