#version 150

uniform sampler2D Sampler0;     // caustic texture
uniform sampler2D Sampler1;     // grabbed scene (refraction)

uniform vec4 HydroColor;    // own rgb
uniform vec4 HydroStyle;    // own colour share, refraction share, rim, softness
uniform vec4 HydroFlow;     // flow, alpha, refraction strength, glow
uniform vec4 HydroTint;     // shell rgb, iridescence
uniform vec4 HydroSurface;  // fresnel power, foam, time, refraction on

in vec3 localPos;
in vec3 viewPos;

out vec4 fragColor;

void main() {
    float facing = abs(dot(normalize(localPos), normalize(-viewPos)));
    float rim = pow(1.0 - facing, max(HydroSurface.x, 1.0)) * HydroStyle.z;
    vec3 color = mix(HydroTint.rgb, HydroColor.rgb, HydroStyle.x);
    vec2 screen = gl_FragCoord.xy / vec2(textureSize(Sampler1, 0));
    vec3 behind = texture(Sampler1, screen + localPos.xy * HydroFlow.z * 0.02).rgb;
    color = mix(color, behind, HydroStyle.y * HydroSurface.w);
    float foam = texture(Sampler0, localPos.xz + HydroSurface.z * HydroFlow.x).r * HydroSurface.y;
    color += rim + foam * 0.3 + HydroFlow.w * 0.2 + HydroTint.a * rim * 0.1;
    float alpha = HydroFlow.y * mix(1.0, facing, HydroStyle.w);
    fragColor = vec4(color, clamp(alpha + rim * 0.5, 0.0, 1.0));
}
