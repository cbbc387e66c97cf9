#version 150

uniform sampler2D Sampler0;     // caustic texture
uniform sampler2D Sampler1;     // grabbed scene (refraction)

uniform vec4 HydroFlow;     // flow, alpha, refraction strength
uniform vec4 HydroTint;     // rgb, iridescence
uniform vec4 HydroSurface;  // fresnel power, foam, time, refraction on

in vec3 normalDir;
in vec3 viewPos;

out vec4 fragColor;

void main() {
    float facing = abs(dot(normalize(normalDir), normalize(-viewPos)));
    float fresnel = pow(1.0 - facing, max(HydroSurface.x, 1.0));
    vec2 screen = gl_FragCoord.xy / vec2(textureSize(Sampler1, 0));
    vec3 behind = texture(Sampler1, screen + normalDir.xy * HydroFlow.z * 0.02).rgb;
    float foam = texture(Sampler0, normalDir.xy + HydroSurface.z * 0.05).r * HydroSurface.y;
    vec3 color = mix(HydroTint.rgb, behind, 0.5 * HydroSurface.w) + fresnel + foam * 0.3;
    color += HydroTint.a * fresnel * 0.1 + HydroFlow.x;
    fragColor = vec4(color, clamp(HydroFlow.y * (0.5 + fresnel), 0.0, 1.0));
}
