#version 150

// Unit sphere (HydroMesh.sphere) as a wobbling blob, or as the flattened disc inside a gateway.
in vec3 Position;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec3 HydroCenter;
uniform vec3 HydroRadii;
uniform vec4 HydroWave;     // amplitude, frequency, time, seed
uniform vec4 HydroMotion;   // morph speed
uniform vec4 HydroPull;     // pull direction (xyz), strength
uniform vec4 HydroTwist;    // twist per unit height

out vec3 localPos;
out vec3 viewPos;

void main() {
    vec3 n = normalize(Position);
    float t = HydroWave.z * HydroMotion.x + HydroWave.w;
    float wobble = HydroWave.x * sin(dot(n, vec3(3.1, 2.3, 1.7)) * HydroWave.y + t);
    vec3 p = n * (1.0 + wobble) + HydroPull.xyz * HydroPull.w * max(dot(n, HydroPull.xyz), 0.0) * 0.1;
    float a = HydroTwist.x * p.y;
    p.xz = mat2(cos(a), -sin(a), sin(a), cos(a)) * p.xz;
    localPos = n;
    viewPos = HydroCenter + p * HydroRadii;
    gl_Position = ProjMat * ModelViewMat * vec4(viewPos, 1.0);
}
