#version 150

// HydroMesh.torus: each vertex is (cos θ, sin θ, φ), θ around the ring, φ around the tube.
// The ring stands in its own x/y plane, turned about y by the yaw.
in vec3 Position;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec3 HydroCenter;
uniform vec3 HydroRadii;    // ring radius, tube thickness, yaw (radians)
uniform vec4 HydroWave;     // amplitude, frequency, time

out vec3 normalDir;
out vec3 viewPos;

void main() {
    vec2 dir = Position.xy;
    float phi = Position.z;
    float tube = HydroRadii.y * (1.0 + HydroWave.x * 0.2 * sin(atan(dir.y, dir.x) * 6.0 * HydroWave.y + HydroWave.z));
    vec3 n = vec3(dir * cos(phi), sin(phi));
    vec3 p = vec3(dir * HydroRadii.x, 0.0) + n * tube;
    float c = cos(HydroRadii.z), s = sin(HydroRadii.z);
    mat3 yaw = mat3(c, 0.0, -s, 0.0, 1.0, 0.0, s, 0.0, c);
    normalDir = yaw * n;
    viewPos = HydroCenter + yaw * p;
    gl_Position = ProjMat * ModelViewMat * vec4(viewPos, 1.0);
}
