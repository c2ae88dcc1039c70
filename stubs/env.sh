# Stand-in environment for running the macOS program on Linux: source it (`. stubs/env.sh`, bash)
# to put this stubs folder first on PATH so `top`, `ps`, `pmset`, ... resolve to the stand-ins.
PATH="$(cd "$(dirname "${BASH_SOURCE[0]:-$0}")" && pwd):$PATH"
export PATH
