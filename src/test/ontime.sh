#!/bin/bash
export LC_ALL=C.UTF-8
root=$(cd "$(dirname "$0")/../.." && pwd)
cd "$(mktemp -d)" && mkfifo in && mkdir plugins && cp "$root/target/OnTime.jar" plugins/
passed=0 failed=0
check() { if eval "$1"; then passed=$((passed + 1)); else failed=$((failed + 1)); echo "FAILED: $1"; fi; }
db() { mariadb -N -uontime -pontime "$@" ontime; }
said() { sed 's/§.//g' log | grep -F "[$1]" | grep -qF "$2"; }
start() { timeout 99 mvn -q -f "$root/stubs/pom.xml" exec:exec -Dexec.executable=java "-Dexec.args=-cp %classpath net.md_5.bungee.BungeeCord" -Dexec.workingdir="$PWD" <in >log 2>&1 & exec 3>in; }
start; echo end >&3; wait
check '[ "$(grep -cE "^  (host|db|user|password): " plugins/OnTime/config.yml)" = 4 ]'
check '[ -f plugins/bStats/config.yml ]'
printf 'MySQL:\n  host: localhost\n  db: ontime\n  user: ontime\n  password: ontime\n' >plugins/OnTime/config.yml
db -e "DROP TABLE IF EXISTS OnlineTime"
start
for i in {1..30}; do grep -q "Enabled plugin" log && break; sleep 1; done
check '[ "$(db -e "SHOW TABLES")" = OnlineTime ]'
printf 'Alicia\t%s\t124\n' "$(python3 -c 'import hashlib, uuid; print(uuid.UUID(bytes=hashlib.md5(b"OfflinePlayer:Alice").digest(), version=3))')" | db --local-infile -e "LOAD DATA LOCAL INFILE '/dev/stdin' INTO TABLE OnlineTime"
printf 'join Alice\njoin Bob\njoin Carl\nquit Carl\n' >&3
sleep 62
printf "join Carl\nAlice /ontime\nCarl /ontime\nBob /ontime Alice\nBob /ontime O'Neil\n/ontime\nend\n" >&3
wait
check '[ "$(db -e "SELECT Player, OnlineTime FROM OnlineTime ORDER BY Player")" = "$(printf "Alice\t125\nBob\t1")" ]'
check 'said Alice "Your ontime: 2 hour(s) and 5 minute(s)"'
check "said Carl \"You haven't got any onetime yet\""
check "said Bob \"Alice 's ontime is: 2 hour(s) and 5 minute(s)\""
check 'said Bob "This player has no onetime yet"'
check '! said CONSOLE ""'
printf '\n%s passed, %s failed\n' $passed $failed
[ $failed = 0 ]
