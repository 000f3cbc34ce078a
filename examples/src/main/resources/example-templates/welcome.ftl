<h2>Hello ${name}</h2>
<p>Welcome aboard, the ${team} team.</p>
