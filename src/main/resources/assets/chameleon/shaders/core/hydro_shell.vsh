#version 150

// Unit sphere (HydroMesh.shellSphere) scaled by HydroRadii around HydroCenter (camera-relative),
// its surface moved by the wave, tunnels, cave noise and up to four ripples.
in vec3 Position;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec3 HydroCenter;
uniform vec3 HydroRadii;
uniform vec4 HydroWave;     // amplitude, frequency, phase, twist
uniform vec4 HydroTunnel;   // count, depth, sharpness, spin
uniform vec4 HydroCave;     // on, scale, depth, speed
uniform vec4 HydroRipple0;  // direction from the centre (xyz), age (w < 0: empty)
uniform vec4 HydroRipple1;
uniform vec4 HydroRipple2;
uniform vec4 HydroRipple3;

out vec3 localPos;
out vec3 viewPos;
out float rippleLight;

float ripple(vec4 r, vec3 n) {
    if (r.w < 0.0 || dot(r.xyz, r.xyz) < 1e-6) return 0.0;
    float d = acos(clamp(dot(n, normalize(r.xyz)), -1.0, 1.0));
    return sin(d * 24.0 - r.w * 8.0) * exp(-r.w * 1.5) * exp(-d * 3.0);
}

void main() {
    vec3 n = normalize(Position);
    float around = atan(n.z, n.x) + HydroWave.w * n.y;
    float wave = HydroWave.x * sin(around * max(HydroWave.y, 0.0) * 4.0 + HydroWave.z * 0.05);
    float tunnel = HydroTunnel.y * pow(abs(sin(around * HydroTunnel.x * 0.5 + HydroTunnel.w)), max(HydroTunnel.z, 1.0));
    float cave = HydroCave.x * HydroCave.z * sin(dot(n, vec3(HydroCave.y)) * 6.0 + HydroWave.z * HydroCave.w);
    rippleLight = ripple(HydroRipple0, n) + ripple(HydroRipple1, n) + ripple(HydroRipple2, n) + ripple(HydroRipple3, n);
    float r = 1.0 + 0.05 * (wave - tunnel + cave + rippleLight);
    localPos = n;
    viewPos = HydroCenter + n * HydroRadii * r;
    gl_Position = ProjMat * ModelViewMat * vec4(viewPos, 1.0);
}
